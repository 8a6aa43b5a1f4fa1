/*
 * Holds a plug-in's name, description, data source type and platform list. All are set once in the
 * constructor and read through getters.
 */
package com.melvatra.guide.objects;

import java.util.List;

public class PlugInInformation {
  private String m_description;
  private String m_name;
  private List m_platformsList;
  private String dataSourceType;

  public PlugInInformation(String i_name, String i_description, String i_dataSourceType, List platforms) {
    m_name = i_name;
    m_description = i_description;
    dataSourceType = i_dataSourceType;
    m_platformsList = platforms;
  }

  public String getPlugInName() {
    return m_name;
  }

  /**
   * Returns the constructor's description argument; getProjectPlatforms likewise returns the
   * platforms list as given.
   */
  public String getProjectDescription() {
    return m_description;
  }

  public List getProjectPlatforms() {
    return m_platformsList;
  }

  public String getDataSourceType() {
    return dataSourceType;
  }
}
