package com.melvatra.connect.common.infrastructure.plugin;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the common plug-in's datasource type list of a platform.
 */
public class DSTypes
{
	private Vector types = new Vector();

	public DSTypes(DataSourceInfo[] infos)
	{
		for (int i = 0; i < infos.length; i++)
			types.add(infos[i]);
	}

	/**
	 * @return the type with this name, or null
	 */
	public DataSourceInfo getByTypeName(String typeName)
	{
		for (int i = 0; i < types.size(); i++)
		{
			DataSourceInfo info = (DataSourceInfo) types.get(i);
			if (info.getTypeName().equals(typeName))
				return info;
		}
		return null;
	}

	/**
	 * @return the type with this driver type id, or null
	 */
	public DataSourceInfo getByTypeID(String typeID)
	{
		for (int i = 0; i < types.size(); i++)
		{
			DataSourceInfo info = (DataSourceInfo) types.get(i);
			if (info.getTypeID().equals(typeID))
				return info;
		}
		return null;
	}

	/**
	 * @return the <code>DataSourceInfo</code>s, in declaration order
	 */
	public Enumeration getAvailableTypes()
	{
		return types.elements();
	}
}
