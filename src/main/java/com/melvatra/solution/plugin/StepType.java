/*
 * Describes one step type from a configuration element: its type name, an optional control class
 * path, an optional view class path, and the plugin that owns each path. The owner defaults to the
 * contributing pluginId. Every getter returns null when its path is absent. Otherwise it asks
 * ClassLoaderUtil on each call.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.utilities.ClassLoaderUtil;
import com.melvatra.solution.tasks.common.control.IControl;

import org.eclipse.core.runtime.IConfigurationElement;

public class StepType
{
	private String type;
	
	private String controlPlugin;
	private String controlPath;
	private Object control;

	private String viewPlugin;
	private String viewPath;
	private Object view;

	private String description;
	
	public StepType(String pluginId, IConfigurationElement configurationElement)
	{
		this.type = configurationElement.getAttribute("type");
		
		this.controlPlugin = configurationElement.getAttribute("controlPlugin");
		// If controlPlugin is omitted, the class is loaded from the plugin that contributed the
		// step.
		if (this.controlPlugin == null)
			this.controlPlugin = pluginId;
		this.controlPath = configurationElement.getAttribute("control");
		
		this.viewPlugin = configurationElement.getAttribute("viewPlugin");
		if (this.viewPlugin == null)
			this.viewPlugin = pluginId;
		this.viewPath = configurationElement.getAttribute("view");

		this.control = null;
		this.view = null;
		
		this.description = configurationElement.getAttribute("description");
	}

	public boolean hasControl()
	{
		return controlPath != null;
	}
	
	public IControl getControl() throws ClassNotFoundException
	{
		if (!hasControl()) return null;
		// The loaded object is cast to IControl, so a class of any other kind fails here with
		// ClassCastException.
		return (IControl)ClassLoaderUtil.loadObject(controlPlugin,controlPath,null,null);
	}
	
	public boolean hasView()
	{
		return viewPath != null;
	}
	
	public Class getViewClass() throws ClassNotFoundException
	{
		if (!hasView()) return null;
		return ClassLoaderUtil.loadClass(viewPlugin,viewPath);
	}
	
	public Object getView() throws ClassNotFoundException
	{
		if (!hasView()) return null;
		return ClassLoaderUtil.loadObject(viewPlugin,viewPath,null,null);
	}
	
	/**
	 * argsClass and args are handed on with the path, whereas the no-argument getView passes null
	 * for both.
	 */
	public Object getView(Class[] argsClass,Object[] args) throws ClassNotFoundException
	{
		if (!hasView()) return null;
		return ClassLoaderUtil.loadObject(viewPlugin,viewPath,argsClass,args);
	}
	
	public String getType()
	{
		return this.type;
	}
	
	public String getViewPlugin()
	{
		return  this.viewPlugin;
	}
	public String getDescription()
	{
		return this.description;
	}
}
