/*
 * Holds the name and display name of one platform element; DatasourceType.addContributor creates
 * these and adds them to its platform list.
 */
package com.melvatra.solution.plugin;

import org.eclipse.core.runtime.IConfigurationElement;

public class PlatformType {

	private String name;
	private String displayName;

	public PlatformType(IConfigurationElement configurationElement) {
		name = configurationElement.getAttribute("name");
		displayName = configurationElement.getAttribute("displayName");
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}
}
