/*
 * Looks up localized strings for this package from a resource bundle that is loaded once, when the
 * class initializes.
 */
package com.melvatra.solution.model.objects.dataelement;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.melvatra.solution.model.objects.dataelement.messages";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back marked instead of throwing, so "A.B" returns "!A.B!".
			return '!' + key + '!';
		}
	}
}
