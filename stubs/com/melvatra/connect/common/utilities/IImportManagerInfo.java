package com.melvatra.connect.common.utilities;

/**
 * Stand-in for the common plug-in's import manager description: one way of importing metadata
 * into a datasource, as listed by <code>ImportUtil.getImportManagers</code>. Callers only pass it
 * back to <code>ImportUtil.getImportModel</code>.
 */
public interface IImportManagerInfo
{
}
