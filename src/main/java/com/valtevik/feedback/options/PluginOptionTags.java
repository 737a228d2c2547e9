package com.valtevik.feedback.options;

/**
 * Enumeration class for the tag names for feedback options
 * 
 *
 */
public enum PluginOptionTags {
	
	/**Server URL*/
	SERVER_URL("feedback.server.url", "https://feedback.example/"),
	
	/**Source locations mapping*/
	SOURCE_LOCATIONS_MAPPING("source.locations.mapping", null),
	
	/**Feedback display mode*/
	FEEDBACK_DISPLAY_MODE("feedback.display.mode", FeedbackDisplayMode.CONTEXT_DITA_MAP.name()),
	
	/**
	 * Authorization API - refresh token.
	 */
	AUTH_REFRESH_TOKEN("auth.refresh.token", null),
	
	/**Feedback filters*/
	FEEDBACK_FILTERS("feedback.view.filters.map", null),
	
	/** Keeps if the Information regarding block level comments should be displayed. */
	SHOW_BLOCK_LEVEL_COMMENTS_INFO("show.block.level.comments.info", String.valueOf(true));
	
	/**
	 * The tag value
	 */
	private String tag;
	
	/**
	 * The default option value
	 */
	private Object defaultValue;
	/**
	 * Constructor
	 * @param tag
	 * @param defaultValue 
	 */
	private PluginOptionTags(String tag, Object defaultValue) {
		// The default is a String for options saved with savePluginOption and null for array
		// options. OptionsManager casts it accordingly, so its type must match the save method
		// used. FEEDBACK_DISPLAY_MODE defaults to the enum name, not the descriptive name.
		this.tag = tag;
		this.defaultValue = defaultValue;
	}
	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}
	/**
	 * @return the defaultValue
	 */
	public Object getDefaultValue() {
		return defaultValue;
	}
	
	

}
