package com.melvatra.connect.imports.engine;

import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;

/**
 * Stand-in for the import engine's import model: the tables an import brings into a datasource.
 */
public interface IImportModel
{
	/**
	 * Writes the import's tables as <code>output/metadata.xml</code> in the folder of the import
	 * file.
	 */
	public void save() throws WorkspaceException;

	/**
	 * @return the castor object stored as the import file (workspace descriptor 24)
	 */
	public Object getImportState();
}
