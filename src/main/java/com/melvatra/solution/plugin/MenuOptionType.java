/*
 * Holds the three attributes of a menu option element: the plugin and class path of its control
 * and the id of the menu it belongs to. Values are stored as read, so each may be null, with no
 * fallback plugin.
 */
package com.melvatra.solution.plugin;

import org.eclipse.core.runtime.IConfigurationElement;

public class MenuOptionType {

	private String controlPlugin;
	private String controlClassPath; 
	private String menuId;

	public MenuOptionType(IConfigurationElement configurationElement) {
		controlPlugin = configurationElement.getAttribute("controlPlugin");
		controlClassPath = configurationElement.getAttribute("controlClassPath");
		menuId = configurationElement.getAttribute("menuId");
	}

	/**
	 * @return Returns the controlClassPath.
	 */
	public String getControlClassPath() {
		return controlClassPath;
	}

	/**
	 * @return Returns the controlPlugin.
	 */
	public String getControlPlugin() {
		return controlPlugin;
	}
	
	/**
	 * @return Returns the menuId.
	 */
	public String getMenuId() {
		return menuId;
	}
	
}
