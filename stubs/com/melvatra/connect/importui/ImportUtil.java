package com.melvatra.connect.importui;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.plugin.DataSourceInfo;
import com.melvatra.connect.common.ui.view.objects.ImportNode;
import com.melvatra.connect.common.utilities.IImportManagerInfo;
import com.melvatra.connect.imports.engine.IImportModel;
import com.melvatra.connect.imports.engine.ImportModel;

/**
 * Stand-in for the import plug-in's utilities. A datasource takes imports when its type is a
 * non-relational datasource type of the DESIGN platform: its records are described by external
 * definitions, while a relational datasource describes its own tables. Such a type has one import
 * manager, which imports a definition file (see <code>wizards.NewImportWizard</code>).
 */
public class ImportUtil
{
	/**
	 * @return the import managers of the datasource's type; none for a relational or unknown type
	 */
	public static IImportManagerInfo[] getImportManagers(Datasource ds)
	{
		DataSourceInfo info = CommonPlugin.getPlatformTypes().getPlatformInfoByType("DESIGN").getDatasourceTypes().getByTypeID(ds.getType()); //$NON-NLS-1$
		if (info == null || info.isRelational())
			return new IImportManagerInfo[0];
		return new IImportManagerInfo[] {new DefinitionImportManager(info.getTypeID())};
	}

	/**
	 * @return a new, empty import of the manager named <code>name</code> in the datasource folder,
	 *         or null when the manager is not one of {@link #getImportManagers(Datasource)}
	 */
	public static IImportModel getImportModel(IImportManagerInfo info, String dsPath, String name)
	{
		if (!(info instanceof DefinitionImportManager))
			return null;
		return new ImportModel(ImportNode.getObjectPath(dsPath, name), ((DefinitionImportManager) info).datasourceType);
	}

	/**
	 * The definition file import manager of a datasource type.
	 */
	private static class DefinitionImportManager implements IImportManagerInfo
	{
		private String datasourceType;

		DefinitionImportManager(String datasourceType)
		{
			this.datasourceType = datasourceType;
		}
	}
}
