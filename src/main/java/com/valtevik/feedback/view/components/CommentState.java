package com.valtevik.feedback.view.components;

import com.valtevik.feedback.options.OptionsManager;
import com.valtevik.feedback.view.theme.ColorConstants;

import java.awt.Color;
import java.util.Locale;

/**
 * The comment states that can be displayed by the renderers.
 */
public enum CommentState {
	/**
	 * NEW, OPEN, APPROVED and DELETED use the same color in both themes; only REJECTED and
	 * RESOLVED have a separate dark color.
	 */
	NEW("New", ColorConstants.STATE_NEW_LIGHT_COLOR, ColorConstants.STATE_NEW_LIGHT_COLOR),
	OPEN("Open", ColorConstants.STATE_OPEN_LIGHT_COLOR, ColorConstants.STATE_OPEN_LIGHT_COLOR),
	APPROVED("Approved", ColorConstants.STATE_OPEN_LIGHT_COLOR, ColorConstants.STATE_OPEN_LIGHT_COLOR),
	DELETED("Deleted", ColorConstants.STATE_DELETED_LIGHT_COLOR, ColorConstants.STATE_DELETED_LIGHT_COLOR),
	REJECTED("Rejected", ColorConstants.STATE_REJECTED_LIGHT_COLOR, ColorConstants.STATE_REJECTED_DARK_COLOR),
	RESOLVED("Resolved", ColorConstants.STATE_RESOLVED_LIGHT_COLOR, ColorConstants.STATE_RESOLVED_DARK_COLOR);

	private String name;
	private Color lightColor;
	private Color darkColor;

	CommentState(String name, Color litghtColor, Color darkColor) {
		this.name = name;
		this.lightColor = litghtColor;
		this.darkColor = darkColor;
	}

	/**
	 * Returns the color associated to this state.
	 * 
	 * @return the color associated to this state in the state label.
	 */
	public Color getColor() {
		// The theme is read on every call, so the color follows a theme switch without rebuilding
		// anything.
		return OptionsManager.getInstance().isDarkTheme() ? darkColor : lightColor;
	}

	/**
	 * Returns the state name to render.
	 * 
	 * @return the state name to render.
	 */
	public String getRenderName() {
		return name;
	}

	/**
	 * Gets the state value by its name.
	 * 
	 * @param state the state name.
	 * @return the corresponding state or null if not found.
	 */
	public static CommentState getState(String state) {
		CommentState stateValue;
		try {
			// English locale keeps the uppercasing independent of the default locale. A null name
			// throws NullPointerException, which is not caught.
			stateValue = CommentState.valueOf(state.toUpperCase(Locale.ENGLISH));
		} catch (IllegalArgumentException e) {
			// Any name that matches no constant yields null instead of an exception.
			stateValue = null;
		}
		return stateValue;
	}

}
