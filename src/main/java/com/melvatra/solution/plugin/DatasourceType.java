/*
 * Describes a data source type from a configuration element and links it to the DataSourceInfo
 * registered under the same type name for the DESIGN platform. Platforms are added afterwards
 * through addContributor, so the list stays empty until contributions are processed.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.plugin.DSTypes;
import com.melvatra.connect.common.infrastructure.plugin.DataSourceInfo;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;

public class DatasourceType {

	private String type;
	private String prefix;
	private String datasourcePrefix;
	private DataSourceInfo datasourceInfo;
	/**
	 * Resolved once, when the class is first loaded, and shared by all instances; each constructor
	 * looks its type up here.
	 */
	private static DSTypes dsTypes =
		CommonPlugin.getPlatformTypes().getPlatformInfoByType("DESIGN").getDatasourceTypes();
	private String displayName;
	private String description;
	private String agentType;
	private List platforms = new Vector();

	public DatasourceType(IConfigurationElement configurationElement) {
		
		type = configurationElement.getAttribute("type");
		displayName = configurationElement.getAttribute("displayName");
		description = configurationElement.getAttribute("description");
		prefix = configurationElement.getAttribute("prefix");
		agentType = configurationElement.getAttribute("agentType");
		
		// Falls back to prefix, so with prefix "db" and no datasourcePrefix both getters return
		// "db".
		datasourcePrefix = configurationElement.getAttribute("datasourcePrefix");
		if (datasourcePrefix == null) {
			datasourcePrefix = prefix;
		}
		
		datasourceInfo = dsTypes.getByTypeName(type);
	}

	void addContributor(String pluginId, IConfigurationElement[] configurationElements) {
		for (int i = 0; i < configurationElements.length; i++) {
			// Children with any other element name are skipped; repeated calls append, so the same
			// platform can appear more than once.
			if (configurationElements[i].getName().equals("platform")) {
				PlatformType platformType = new PlatformType(configurationElements[i]);
				platforms.add(platformType);
			}
		}
	}


	public DataSourceInfo getDatasourceInfo() {
		return datasourceInfo;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getType() {
		return type;
	}
	
	public String getDatasourcePrefix() {
		return datasourcePrefix;
	}

	public String getDescription() {
		return description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public List getPlatforms() {
		return platforms;
	}

	public String getAgentType() {
		return agentType;
	}
}
