/*
 * Looks up UI strings in a resource bundle that is loaded once, when the class initializes.
 */
package com.melvatra.solution.guide.ui.page;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.melvatra.solution.guide.ui.page.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks instead of throwing, e.g.
			// StepPage.ERROR_IN_FINISH gives !StepPage.ERROR_IN_FINISH!.
			return '!' + key + '!';
		}
	}
}
