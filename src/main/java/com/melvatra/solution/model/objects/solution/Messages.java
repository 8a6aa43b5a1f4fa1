/*
 * Looks up strings by key in a resource bundle that is loaded once, when the class initializes.
 */
package com.melvatra.solution.model.objects.solution;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME	= "com.melvatra.solution.model.objects.solution.messages";		//$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key such as title returns !title! instead of throwing.
			return '!' + key + '!';
		}
	}
}
