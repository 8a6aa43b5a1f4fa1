package com.melvatra.connect.common.infrastructure.plugin;

/**
 * Stand-in for the common plug-in's datasource type description: the driver type id used in
 * machine configurations, the type name that plug-ins refer to, and what the type supports.
 */
public class DataSourceInfo
{
	private String typeID;
	private String typeName;
	private boolean relational;
	private boolean cdcSupported;
	private String[] platformTypes;
	private String plugInDescription;

	public DataSourceInfo(String typeID, String typeName, boolean relational, boolean cdcSupported, String[] platformTypes, String plugInDescription)
	{
		this.typeID = typeID;
		this.typeName = typeName;
		this.relational = relational;
		this.cdcSupported = cdcSupported;
		this.platformTypes = platformTypes;
		this.plugInDescription = plugInDescription;
	}

	public String getTypeID()
	{
		return typeID;
	}

	public String getTypeName()
	{
		return typeName;
	}

	public boolean isRelational()
	{
		return relational;
	}

	/**
	 * @return true when the tables of this type belong to an owner (schema): the relational types
	 */
	public boolean isOwnerNeeded()
	{
		return relational;
	}

	public boolean isCDCSupported()
	{
		return cdcSupported;
	}

	/**
	 * The platforms (e.g. "MVS", "INTEL-NT") on which a datasource of this type runs.
	 */
	public String[] getPlatformTypes()
	{
		return platformTypes;
	}

	public String getPlugInDescription()
	{
		return plugInDescription;
	}
}
