/*
 * Describes one validation entry: an id, a tooltip, a validator class and an optional quick-fix
 * class. Each class path is paired with the plugin it loads from, which defaults to the
 * contributing pluginId. The quick-fix getters return null when no quick fix is declared.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.utilities.ClassLoaderUtil;
import com.melvatra.guide.objects.ValidationRule;

import org.eclipse.core.runtime.IConfigurationElement;

public class Validator
{
	private String id;
	private String validator;
	private String validatorPlugin;
	
	private String tooltip;
	
	private String quickFix;
	private String quickFixPlugin;
	
	public Validator(String pluginId, IConfigurationElement configurationElement)
	{
		this.id = configurationElement.getAttribute("id");
		this.validator = configurationElement.getAttribute("validator");
		this.validatorPlugin = configurationElement.getAttribute("validatorPlugin");
		if (this.validatorPlugin == null)
			this.validatorPlugin = pluginId;
		this.tooltip = configurationElement.getAttribute("tooltip");
		
		this.quickFix = configurationElement.getAttribute("quickFix");
		this.quickFixPlugin = configurationElement.getAttribute("quickFixPlugin");
		if (this.quickFixPlugin == null)
			this.quickFixPlugin = pluginId;		
	}

	public String getId()
	{
		return this.id;
	}
	
	public boolean hasQuickFix()
	{
		return this.quickFix != null;
	}
	
	public Class getQuickFixClass() throws ClassNotFoundException
	{
		if (!hasQuickFix()) return null;
		// This returns the class only, while getQuickFix asks ClassLoaderUtil for an object built
		// with no arguments.
		return ClassLoaderUtil.loadClass(quickFixPlugin,quickFix);
	}
	
	public Object getQuickFix() throws ClassNotFoundException
	{
		if (!hasQuickFix()) return null;
		return ClassLoaderUtil.loadObject(quickFixPlugin,quickFix,null,null);
	}
	
	public String getTooltip()
	{
		return this.tooltip;
	}
	
	public ValidationRule getValidator() throws ClassNotFoundException
	{
		// The loaded object is cast to ValidationRule, so a class of any other kind fails with
		// ClassCastException.
		return (ValidationRule)ClassLoaderUtil.loadObject(validatorPlugin,validator,null,null);
	}
	
}
