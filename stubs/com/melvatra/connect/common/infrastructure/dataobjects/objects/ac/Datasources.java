package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Stand-in for the common plug-in's datasource list of a binding (castor element
 * <code>datasources</code>, named after the binding).
 */
public class Datasources
{
	private String name;
	private ArrayList datasourceList = new ArrayList();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Datasource[] getDatasource()
	{
		return (Datasource[]) datasourceList.toArray(new Datasource[datasourceList.size()]);
	}

	public Datasource getDatasource(int index)
	{
		return (Datasource) datasourceList.get(index);
	}

	public int getDatasourceCount()
	{
		return datasourceList.size();
	}

	public void addDatasource(Datasource datasource)
	{
		datasourceList.add(datasource);
	}

	public Datasource removeDatasource(int index)
	{
		return (Datasource) datasourceList.remove(index);
	}

	public void removeAllDatasource()
	{
		datasourceList.clear();
	}

	public Enumeration enumerateDatasource()
	{
		return Collections.enumeration(datasourceList);
	}
}
