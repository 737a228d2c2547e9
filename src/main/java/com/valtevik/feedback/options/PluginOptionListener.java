package com.valtevik.feedback.options;

/**
 * Interface used for changes in the options value
 *
 */
public interface PluginOptionListener {
	 /**
	   * Notifies that the value for an option has changed.
	   * 
	   * @param event The modification event.
	   */
	  void optionValueChanged(OptionChangedEvent event);

}
