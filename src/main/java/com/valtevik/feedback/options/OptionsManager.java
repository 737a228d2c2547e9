package com.valtevik.feedback.options;

import com.valtevik.feedback.view.util.ColorUtil;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.sync.ecss.extensions.api.OptionListener;
import ro.sync.exml.workspace.api.options.GlobalOptionsStorage;
import ro.sync.exml.workspace.api.options.WSOptionsStorage;

/**
 * Options manager for Oxygen Feedback plugin.
 */
public final class OptionsManager {

	/**
	 * The prefix that is appended to the persistent option identifier
	 */
	private static final String OPTIONS_DOCTYPE_PREFIX = "oxygen.feedback.plugin";

	/**
	 * Instance of singleton.
	 */
	private static OptionsManager instance;
	
	/**
	 * Options storage
	 */
	private WSOptionsStorage pluginOptionsStorage;

	/**
	 * Global options storage
	 */
	private GlobalOptionsStorage globalOptionsStorage;
	
	/**
	 * listeners - the components that listen for all the option change events 
	 * 
	 */
	private List<PluginOptionListener> listeners;

	/**
	 * The events hold for option value change
	 */
	private List<OptionChangedEvent> events;
	/**
	 * Listeners are only added, never removed. Events accumulate until fireOptionsChanged delivers
	 * them.
	 */
	private OptionsManager() {
		listeners = new ArrayList<PluginOptionListener>();
		events = new ArrayList<OptionChangedEvent>();
	}

	/**
	 * Get the singleton instance.
	 * 
	 * @return The instance. 
	 */
	public static OptionsManager getInstance() {
		// Created lazily without locking.
		if (instance == null) {
			instance = new OptionsManager();
		}

		return instance;
	}

	/**
	 * Set the plugin and global storages 
	 * 
	 * @param pluginOptionsStorage The options storage.
	 * @param globalOptionsStorage The global options storage.
	 */
	public void setOptionsStorages(WSOptionsStorage pluginOptionsStorage, GlobalOptionsStorage globalOptionsStorage) {	

		// Must be called before any other option access, because both storages stay null until
		// then.
		this.pluginOptionsStorage = pluginOptionsStorage;
		this.globalOptionsStorage = globalOptionsStorage;
		
		pluginOptionsStorage.setOptionsDoctypePrefix(OPTIONS_DOCTYPE_PREFIX);
	}

	/**
	 * Get the option for the specified key.
	 *  
	 * @param optionKey
	 */
	public Object getGlobalOption(String optionKey) {
		return globalOptionsStorage.getGlobalObjectProperty(optionKey);
	}


	/**
	 * Save the global option for the specified key.
	 * 
	 * @param optionKey
	 * @param optionValue
	 */
	public void setGlobalOption(String optionKey, String optionValue) {
		globalOptionsStorage.setGlobalObjectProperty(optionKey, optionValue);
	}

	/**
	 * Get the persistent option for the specified key.
	 *  
	 * @param optionKey
	 * @return
	 */
	public String getPluginOption(String optionKey, String defaulValue) {
		return pluginOptionsStorage.getOption(optionKey, defaulValue);
	}
	
	/**
	 * Get the persistent array option for the specified key.
	 *  
	 * @param optionKey
	 * @return
	 */
	public String[] getPluginArrayOption(String optionKey, String[] defaulValue) {
		return pluginOptionsStorage.getStringArrayOption(optionKey, defaulValue);
	}
	
	/**
	 * Save the persistent option for the specified key.
	 * 
	 * @param optionKey
	 * @param newValue
	 */
	public void savePluginOption(PluginOptionTags optionKey, String newValue) {
		
		// The cast requires the tag's default to be a String or null. Saving a value equal to what
		// is read back, for example "true" for an unset SHOW_BLOCK_LEVEL_COMMENTS_INFO, writes
		// nothing and queues no event.
		String oldValue = getPluginOption(optionKey.getTag(), (String) optionKey.getDefaultValue());
		
		//Handle null value
		if (newValue == null) {
			pluginOptionsStorage.setOption(optionKey.getTag(), null);
		}
		
		boolean equals = (newValue == null) ? (oldValue == null) : newValue.equals(oldValue);
		if (!equals) {
			// Only queued here. fireOptionsChanged sends every queued event to every listener, in
			// order, and then empties the queue.
			pluginOptionsStorage.setOption(optionKey.getTag(), newValue);
			//add the option in the events queue
			events.add(new OptionChangedEvent(optionKey, oldValue, newValue));
		}
	}
	
	/**
	 * Save the persistent array option for the specified key.
	 * 
	 * @param optionKey
	 * @param newValue
	 */
	public void savePluginArrayOption(PluginOptionTags optionKey, String[] newValue) {
		
		// The cast requires the tag's default to be a String[] or null. Tags with a String default
		// throw ClassCastException here.
		String[] oldValue = getPluginArrayOption(optionKey.getTag(), (String[]) optionKey.getDefaultValue());
		
		// Compares element by element and is null-safe; two null arrays are equal, so nothing is
		// saved.
		if (!Arrays.equals(newValue, oldValue)) {
			pluginOptionsStorage.setStringArrayOption(optionKey.getTag(), newValue);
			//add the option in the events queue
			events.add(new OptionChangedEvent(optionKey, oldValue, newValue));
		}
	}

	/**
	 * 
	 * @return
	 * The state of the Dark theme in the current Oxygen session
	 */
	public boolean isDarkTheme() {
		// Requires the property to be a Boolean. A null value fails on unboxing.
		return (Boolean) getInstance().getGlobalOption("ui.dark.theme");
	}


	/**
	 * Get the application color defined through the global Oxygen options.
	 * 
	 * @param colorOption                    The color option.
	 * @param defaultColorForConfiguration   The default color to return, if the color could not be 
	 *                                       tracked from the global options.
	 * @return The color.
	 */
	public Color getApplicationColorFromOption(String colorOption, Color defaultColorForConfiguration) {
		Color applicationColor = null;

		// Get the stored color option.
		Object colorProperty = globalOptionsStorage.getGlobalObjectProperty(colorOption);
		// Values that are not strings, or strings that cannot be decoded, fall back to the given
		// default.
		if (colorProperty instanceof String) {
			applicationColor = ColorUtil.decodeRGBAColor((String) colorProperty);
		}

		return applicationColor == null ? defaultColorForConfiguration : applicationColor;
	}
	
	/**
	 * Deserializes an object previously serialized as text using {@link #serializePersistentObject(Object)}.
	 * 
	 * @param serializedObject The serialized object as UTF-8 String. Cannot be <code>null</code>.
	 * @return The object
	 * @throws IOException if the object cannot be persisted
	 * @throws ClassCastException If the object type is unknown
   */
  public Object deserializePersistentObject(String serializedObject) throws IOException {
      return globalOptionsStorage.deserializePersistentObject(serializedObject);
  }
  
  /**
   * Serializes an object and returns it as text.
   * 
   * @param obj Object to be serialized
   * @return The string representation of the object. Never <code>null</code>. It uses the UTF-8 encoding.
   * @throws IOException if the object cannot be persisted
   * @throws ClassCastException If the object type is unknown
   */
  public String serializePersistentObject(Object obj) throws IOException {
      return globalOptionsStorage.serializePersistentObject(obj);
  }

	/**
	 * Add a option listener.
	 * 
	 * @param listener
	 */
	public void addOptionListener(PluginOptionListener listener) {
		// No duplicate check. A listener added twice receives each event twice.
		listeners.add(listener);
	}

	/**
	 * Add listener for the global options.
	 * 
	 * @param listener
	 */
	public void addGlobalOptionListener(OptionListener listener) {
		globalOptionsStorage.addGlobalOptionListener(listener);
	}

	/**
	 * Remove listener for the global options.
	 * 
	 * @param listener
	 */
	public void removeGlobalOptionListener(OptionListener listener) {
		globalOptionsStorage.removeGlobalOptionListener(listener);
	}

	/**
	 * Propagate the option value change to all the listeners. 
	 */
	public void fireOptionsChanged() {
		//Notify all the listeners about the options change
		listeners.stream().forEach(listener -> events.forEach(listener::optionValueChanged));
		//Reset the events vector
		events.clear();
	}

}
