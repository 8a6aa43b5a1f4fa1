package com.melvatra.connect.common.ui.components;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the common plug-in's component messages (bundle
 * <code>com.melvatra.connect.common.ui.components.messages</code>).
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.melvatra.connect.common.ui.components.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	/** @return the text of the key, or !key! when the bundle has none. */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
