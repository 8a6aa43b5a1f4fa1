/*
 * Builds a guide description from an extension's info element: its type, an optional control class
 * and the buttons declared beneath it, indexed by their value. The owning plugin id is the
 * fallback for the control's plugin. The same id is passed to each ButtonType for the same
 * purpose.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.utilities.ClassLoaderUtil;
import com.melvatra.solution.tasks.common.control.IControl;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class GuideType {

	private String type;
	
	private Map buttons = new HashMap();

	private String controlPlugin; 
	private String controlPath;
	private Object control;
	
	public GuideType(String pluginId, IExtension extension) {
		IConfigurationElement info = PluginUtils.getInfoElement(extension);
		
		if (info == null)
			throw new IllegalStateException(Messages.getString("GuideType.GUID_NO_INFO")); //$NON-NLS-1$
			
		
		type = info.getAttribute("type");
		
		controlPlugin = info.getAttribute("controlPlugin"); 
		if (controlPlugin == null) {
			controlPlugin = pluginId;
		}
		
		controlPath = info.getAttribute("control");
		
		
		IConfigurationElement[] buttonsConf = info.getChildren("button");
		for (int i = 0; i < buttonsConf.length; i++) {
			ButtonType buttonType = new ButtonType(pluginId, buttonsConf[i]);
			
			// A button with the same value replaces an earlier one, so only the last declared is
			// kept, and getButton finds it by that value.
			buttons.put(buttonType.getValue(), buttonType);
		}
	}
	
	public String getType() {
		return type;
	}

	public boolean hasControl() {
		return controlPath != null;
	}

	public IControl getControl() throws ClassNotFoundException {
		if (!hasControl())
			return null;
		
		return (IControl)ClassLoaderUtil.loadObject(controlPlugin, controlPath, null, null);
	}

	public Map getButtons() {
		return buttons;
	}
	
	public ButtonType getButton(String val) {
		return (ButtonType)buttons.get(val);
	}
}
