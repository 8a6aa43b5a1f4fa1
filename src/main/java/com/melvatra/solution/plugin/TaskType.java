/*
 * Describes one task type from a configuration element: its href, three boolean flags, control and
 * view class paths with their owning plugins, and the step types nested under it. The steps are
 * built eagerly in the constructor and kept by type name for getStepType. The control and view
 * getters return null when their path is absent and otherwise ask ClassLoaderUtil on each call.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.utilities.ClassLoaderUtil;
import com.melvatra.solution.tasks.common.control.IControl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;

public class TaskType
{
	private Map steps;
	
	private String type;
	private String href;
	private boolean inline;
	private boolean internal;
	
	private String controlPlugin;
	private String controlPath;
	private Object control;

	private String viewPlugin;
	private String viewPath;
	private Object view;

	private String description;
	
	private boolean controlMonitored;
	
	public TaskType(String pluginId, IConfigurationElement configurationElement)
	{
		this.steps = new HashMap();
		
		this.type = configurationElement.getAttribute("type");
		
		this.href = configurationElement.getAttribute("href");
		
		String attrValue = configurationElement.getAttribute("isInline"); 
		// Only "true" in any case counts as true. "TRUE" gives true, while "yes" or a missing
		// attribute gives false. isInternal and isControlMonitored follow the same rule.
		this.inline = attrValue != null && attrValue.equalsIgnoreCase("true");

		attrValue = configurationElement.getAttribute("isInternal"); 
		this.internal = attrValue != null && attrValue.equalsIgnoreCase("true");
		
		this.controlPlugin = configurationElement.getAttribute("controlPlugin");
		if (this.controlPlugin == null)
			this.controlPlugin = pluginId;
		this.controlPath = configurationElement.getAttribute("control");
		
		this.viewPlugin = configurationElement.getAttribute("viewPlugin");
		if (this.viewPlugin == null)
			this.viewPlugin = pluginId;
		this.viewPath = configurationElement.getAttribute("view");
		
		attrValue = configurationElement.getAttribute("isControlMonitored"); 
		this.controlMonitored = attrValue != null && attrValue.equalsIgnoreCase("true");

		this.control = null;
		this.view = null;
		
		IConfigurationElement[] stepConfigurationElements = configurationElement.getChildren("step");
		if (stepConfigurationElements != null)
		{
			for (int i = 0; i < stepConfigurationElements.length; i++)
			{
				StepType stepType = new StepType(pluginId, stepConfigurationElements[i]);
				// Steps are keyed by their type, so two steps with the same type leave only the
				// later one.
				this.steps.put(stepType.getType(),stepType);
			}
		}

		this.description = configurationElement.getAttribute("description");
	}

	public boolean hasControl()
	{
		return controlPath != null;
	}
	
	public IControl getControl() throws ClassNotFoundException
	{
		if (!hasControl()) return null;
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
	
	public Object getView(Class[] argsClass,Object[] args) throws ClassNotFoundException
	{
		if (!hasView()) return null;
		return ClassLoaderUtil.loadObject(viewPlugin,viewPath,argsClass,args);
	}
	
	public String getHref()
	{
		return this.href;
	}
	
	public boolean isInline()
	{
		return this.inline;
	}
	
	public boolean isInternal()
	{
		return this.internal;
	}
	
	public String getType()
	{
		return this.type;
	}
	
	public StepType getStepType(String stepType)
	{
		// This returns null for a step type that was not declared under this task.
		return (StepType)steps.get(stepType);
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public boolean isControlMonitored()
	{
		return this.controlMonitored;
	}
}
