package com.valtevik.feedback.options;

import com.valtevik.feedback.ICommentsManager;

/**
 * Listener for plugin options.
 */
public class PluginOptionsListenerImpl implements PluginOptionListener{

	/**
	 * Comments manager.
	 */
	private ICommentsManager commentsManager;

	/**
	 * Constructor.
	 * 
	 * @param commentsManager Reference to comments manager.
	 */
	public PluginOptionsListenerImpl(ICommentsManager commentsManager) {
		this.commentsManager = commentsManager;
	}
	
	@Override
	public void optionValueChanged(OptionChangedEvent event) {
		// Only a change of the source locations mapping reloads the comments. Every other option
		// key is ignored.
		if (PluginOptionTags.SOURCE_LOCATIONS_MAPPING == event.getOptionKey()) {
			commentsManager.initComments(null);
		}
	}

}
