/*
 * Static helper that finds the configuration element named "info" among an extension's top-level
 * elements.
 */
package com.melvatra.solution.plugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * Helpers for reading this plug-in's extensions.
 */
public class PluginUtils
{
	/**
	 * Returns the extension's info element, which carries the type and the other attributes and
	 * whose children are the contributions; null when the extension has none.
	 */
	public static IConfigurationElement getInfoElement(IExtension extension)
	{
		IConfigurationElement[] elements = extension.getConfigurationElements();
		for (int i = 0; i < elements.length; i++)
		{
			// Constant-first equals tolerates a null name; the first match wins and any later info
			// element is ignored.
			if ("info".equals(elements[i].getName())) //$NON-NLS-1$
				return elements[i];
		}
		return null;
	}
}
