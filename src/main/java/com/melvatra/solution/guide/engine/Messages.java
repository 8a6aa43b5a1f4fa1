/*
 * Looks up engine strings in a resource bundle that is loaded once. A missing key does not throw;
 * it comes back wrapped in exclamation marks.
 */
package com.melvatra.solution.guide.engine;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.melvatra.solution.guide.engine.messages"; //$NON-NLS-1$

	/**
	 * getBundle runs during class initialisation, so a missing bundle makes the first use of
	 * Messages fail rather than each lookup.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

}
