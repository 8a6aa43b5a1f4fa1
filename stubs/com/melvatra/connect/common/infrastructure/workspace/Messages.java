/*
 * Gives the bundle's text for a key, else !key!.
 */
package com.melvatra.connect.common.infrastructure.workspace;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the common plug-in's workspace messages.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.melvatra.connect.common.infrastructure.workspace.messages";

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
