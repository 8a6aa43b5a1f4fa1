package com.melvatra.connect.common.infrastructure.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the common plug-in's platform table. It knows the DESIGN platform (the design-time
 * workspace) and the datasource types a CDC solution can capture from.
 */
public class PlatformTypes
{
	private Map platforms = new HashMap();

	PlatformTypes()
	{
		DSTypes design = new DSTypes(new DataSourceInfo[] {
			new DataSourceInfo("ORACLE", "Oracle", true, true, new String[] {"INTEL-NT"}, "Oracle database"),
			new DataSourceInfo("SQLSERVER", "SQL Server", true, true, new String[] {"INTEL-NT"}, "SQL Server database"),
			new DataSourceInfo("DB2", "DB2", true, true, new String[] {"MVS"}, "DB2 database on the mainframe"),
			new DataSourceInfo("DB400", "DB400", true, true, new String[] {"AS400"}, "DB2 database on AS/400"),
			new DataSourceInfo("SQLMP", "SQL/MP", true, true, new String[] {"TANDEM"}, "SQL/MP database"),
			new DataSourceInfo("ADD-IMS", "IMS/DB", false, true, new String[] {"MVS"}, "IMS/DB database"),
			new DataSourceInfo("ADD-VSAM", "VSAM", false, true, new String[] {"MVS"}, "VSAM files"),
			new DataSourceInfo("ADD-ADABAS", "Adabas", false, true, new String[] {"MVS", "HP", "Alpha OpenVMS"}, "Adabas database"),
			new DataSourceInfo("ADD-ENSCRIBE", "Enscribe", false, true, new String[] {"TANDEM"}, "Enscribe files"),
			new DataSourceInfo("ADD-DISAM", "DISAM", false, true, new String[] {"INTEL-NT"}, "DISAM files") });
		platforms.put("DESIGN", new PlatformTypeInfo(design));
	}

	/**
	 * @return the platform of this type, or null
	 */
	public PlatformTypeInfo getPlatformInfoByType(String type)
	{
		return (PlatformTypeInfo) platforms.get(type);
	}
}
