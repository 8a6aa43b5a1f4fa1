/*
 * Fetches the deploy package's user-visible strings from one resource bundle, loaded once when the
 * class is initialised.
 */
package com.melvatra.solution.deploy;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private static final String BUNDLE_NAME = "com.melvatra.solution.deploy.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

    private Messages() {
	}

	/**
	 * A missing key comes back as "!key!" instead of throwing, so the gap shows in the text.
	 */
	public static String getString(String name) {
		try {
			return RESOURCE_BUNDLE.getString(name);
		} catch (MissingResourceException e) {
			// Example: a key "A.b" absent from the bundle gives "!A.b!".
			return '!' + name + '!';
		}
	}
}
