package com.melvatra.connect.common.infrastructure.plugin;

/**
 * Stand-in for the common plug-in's platform description: the datasource types of one platform.
 */
public class PlatformTypeInfo
{
	private DSTypes datasourceTypes;

	public PlatformTypeInfo(DSTypes datasourceTypes)
	{
		this.datasourceTypes = datasourceTypes;
	}

	public DSTypes getDatasourceTypes()
	{
		return datasourceTypes;
	}
}
