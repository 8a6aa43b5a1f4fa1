/*
 * Holds one button declared under a guide: its value, plus optional control and view class names
 * with the plugins that load them. Plugin ids fall back to the owning plugin when not given. Each
 * accessor loads through ClassLoaderUtil when called and returns null when the matching class name
 * is absent.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.utilities.ClassLoaderUtil;
import com.melvatra.solution.tasks.common.control.IControl;

import org.eclipse.core.runtime.IConfigurationElement;

public class ButtonType {

	private String value;
	
	private String controlPlugin; 
	private String controlPath;
	private Object control;
	
	private String viewPlugin; 
	private String viewPath;
	private Object view;

	/**
	 * pluginId is the fallback for both controlPlugin and viewPlugin when the element omits them.
	 */
	public ButtonType(String pluginId, IConfigurationElement configurationElement) {
		value = configurationElement.getAttribute("value");
		controlPlugin = configurationElement.getAttribute("controlPlugin"); 
		if (controlPlugin == null) {
			controlPlugin = pluginId;
		}
		
		controlPath = configurationElement.getAttribute("control");
		control = null;
		
		viewPlugin = configurationElement.getAttribute("viewPlugin");
		if (viewPlugin == null) {
			viewPlugin = pluginId;			
		}
		viewPath = configurationElement.getAttribute("view");
		view = null;
	}
		
	public boolean hasControl() {
		return controlPath != null;
	}

	public IControl getControl() throws ClassNotFoundException {
		if (!hasControl())
			return null;
		
		return (IControl)ClassLoaderUtil.loadObject(controlPlugin, controlPath, null, null);
	}

	public boolean hasView() {
		return viewPath != null;
	}

	public Class getViewClass() throws ClassNotFoundException {
		if (!hasView())
			return null;

		return ClassLoaderUtil.loadClass(viewPlugin, viewPath);
	}
	
	public Object getView() throws ClassNotFoundException {
		if (!hasView())
			return null;
		
		return ClassLoaderUtil.loadObject(viewPlugin, viewPath, null, null);
	}

	/**
	 * Like getView(), but hands argsClass and args to ClassLoaderUtil.loadObject instead of nulls,
	 * so the loader receives the given argument types and values.
	 */
	public Object getView(Class[] argsClass, Object[] args) throws ClassNotFoundException {
		if (!hasView())
			return null;
		
		return ClassLoaderUtil.loadObject(viewPlugin, viewPath, argsClass, args);
	}

	public String getValue() {
		return value;
	}
	
}
