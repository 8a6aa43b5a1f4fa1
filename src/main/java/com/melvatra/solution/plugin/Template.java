/*
 * Holds a template's type and URL, read from an extension's info element; an extension without
 * that element throws IllegalStateException.
 */
package com.melvatra.solution.plugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class Template
{
	private String type;
	private String url;
	
	
	public Template(IExtension extension)
	{
		IConfigurationElement info = PluginUtils.getInfoElement(extension);
		if (info == null)
			throw new IllegalStateException(Messages.getString("Template.NO_TEMPLATE_INFO"));
		this.type = info.getAttribute("type");
		this.url = info.getAttribute("url");		
	}

	public String getURL()
	{
		return this.url;
	}	
	
	public String getType()
	{
		return this.type;
	}
}
