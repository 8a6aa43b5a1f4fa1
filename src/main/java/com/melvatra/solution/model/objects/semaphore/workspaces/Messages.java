package com.melvatra.solution.model.objects.semaphore.workspaces;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the localized messages of this package.
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.melvatra.solution.model.objects.semaphore.workspaces.messages"; //$NON-NLS-1$

    /**
     * The bundle is loaded once, when the class is first used; if it cannot be found, class
     * initialisation fails rather than any single lookup.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(Messages.BUNDLE_NAME);

private Messages() {
	super();
}

/**
 * Returns the message for the given key, or the key wrapped in '!' if it is missing.
 * @return java.lang.String
 * @param key java.lang.String
 */
public static String getString(String key) {
	try {
		return RESOURCE_BUNDLE.getString(key);
	} catch (MissingResourceException e) {
		// A missing key does not throw, so the key shows in the text as "!key!".
		return '!' + key + '!';
	}
}
}
