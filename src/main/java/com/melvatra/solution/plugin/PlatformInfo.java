/*
 * Reads a platform's name and type from an extension's info element and throws
 * IllegalStateException when that element is missing. InfoRegistry stores each instance under its
 * type, so getType is the lookup key.
 */
package com.melvatra.solution.plugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class PlatformInfo {
	
	private String name;
	private String type;
	
	public PlatformInfo(IExtension extension) {
		IConfigurationElement info = PluginUtils.getInfoElement(extension);
				
		if (info == null)
			throw new IllegalStateException(Messages.getString("AdapterInfo.ADAPTER_NO_INFO")); //$NON-NLS-1$
					
		name = info.getAttribute("name"); //$NON-NLS-1$
		
		type = info.getAttribute("type"); //$NON-NLS-1$		
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
}
