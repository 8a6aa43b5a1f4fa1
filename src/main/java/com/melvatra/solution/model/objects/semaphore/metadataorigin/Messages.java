/*
 * Resolves user-facing strings for this package from a resource bundle loaded once, when the class
 * is initialised.
 */
package com.melvatra.solution.model.objects.semaphore.metadataorigin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.melvatra.solution.model.objects.semaphore.metadataorigin.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back framed in '!', so key "X" becomes "!X!".
			return '!' + key + '!';
		}
	}
}
