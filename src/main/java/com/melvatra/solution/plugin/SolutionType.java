/*
 * Holds one solution type's definition. Its attributes are read from the info element of an
 * extension, and addContributor later adds data sources and menu options taken from contributing
 * elements. Data sources are keyed by display name and menu options by menu id. The getters return
 * the live maps.
 */
package com.melvatra.solution.plugin;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class SolutionType
{
	private String type;
	private String template;
	private String description;
  private String option;
  private Map datasources;
  private Map menuOptions;
  private String prefix;
	
	public SolutionType(IExtension extension)
	{
	  this.datasources = new HashMap();
	  this.menuOptions = new Hashtable();

		IConfigurationElement info = PluginUtils.getInfoElement(extension);
		// An extension without an info element cannot describe a type, so construction stops with
		// IllegalStateException.
		if (info == null)
			throw new IllegalStateException(Messages.getString("SolutionType.NO_SOLUTION_INFO"));
		this.type = info.getAttribute("type");
		this.template = info.getAttribute("template");
		this.description = info.getAttribute("description");
    this.option = info.getAttribute("option");
    this.prefix = info.getAttribute("prefix");
	}

	/**
	 * Elements named anything other than "datasource" or "menuOption" are skipped. A repeated key
	 * replaces the earlier entry, so the last contributor wins.
	 */
	void addContributor(String pluginId, IConfigurationElement[] configurationElements)
	{
		for (int i = 0; i < configurationElements.length; i++)
		{
			if (configurationElements[i].getName().equals("datasource"))
			{
				DatasourceType datasourceType = new DatasourceType(configurationElements[i]);
				datasources.put(datasourceType.getDisplayName(), datasourceType);
				// The data source is stored before its own children are contributed, so the map
				// entry and the object being filled are the same instance.
				datasourceType.addContributor(pluginId, configurationElements[i].getChildren());
			}
			else if (configurationElements[i].getName().equals("menuOption"))
			{
				MenuOptionType menuOptionType = new MenuOptionType(configurationElements[i]);
				// menuOptions is a Hashtable, so a null menu id throws NullPointerException here.
				menuOptions.put(menuOptionType.getMenuId(), menuOptionType);
			}
		}
	}

	public String getType()
	{
		return type;
	}

	public String getDescription()
	{
		return description;
	}

	public String getTemplate()
	{
		return template;
	}
  
  public String getOption()
  {
    return option;
  }

	public Map getDatasources()
	{
		// This returns the internal map itself, so changes made through it affect this type.
		return datasources;
	}
	
	public DatasourceType getDatasourceType(String displayName)
	{
		return (DatasourceType) datasources.get(displayName);
	}

  public Map getMenuOption()
  {
    return menuOptions;
  }
  
  public MenuOptionType getMenuOptionType(String menuId)
  {
    return (MenuOptionType) menuOptions.get(menuId);
  }
  
}
