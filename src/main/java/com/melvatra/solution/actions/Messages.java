/*
 * Fetches the actions package's user-visible strings from one resource bundle, loaded once when
 * the class is initialised.
 */
package com.melvatra.solution.actions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.melvatra.solution.actions.messages";

	/**
	 * If the bundle cannot be found, getBundle throws here and the class fails to initialise.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * A missing key yields "!key!" instead of an exception, for example
	 * "!OpenProjectAction.NO_PROJECTS!".
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
