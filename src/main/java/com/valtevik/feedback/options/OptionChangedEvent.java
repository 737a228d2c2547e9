package com.valtevik.feedback.options;

/**
 * Event class for configuration options changes 
 * 
 *
 */
public class OptionChangedEvent {
	/**The option key */
	private PluginOptionTags optionKey;
	
	/**
	 * The old value
	 */
	private Object oldValue;
	
	/**
	 * The new value
	 */
	private Object newValue;
	
	/**
	 * Constructor
	 * @param optionKey
	 * @param oldValue
	 * @param newValue
	 */
	public OptionChangedEvent(PluginOptionTags optionKey, Object oldValue, Object newValue) {
		// Values are kept by reference. They are String or String[] depending on which save method
		// queued the event, and either may be null.
		this.optionKey = optionKey;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	/**
	 * @return the optionKey
	 */
	 public PluginOptionTags getOptionKey() {
		return optionKey;
	}

	/**
	 * @return the oldValue
	 */
	public Object getOldValue() {
		return oldValue;
	}

	/**
	 * @return the newValue
	 */
	public Object getNewValue() {
		return newValue;
	}
	
	

}
