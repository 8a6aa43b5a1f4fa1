package com.melvatra.connect.common.infrastructure.plugin;

import java.io.IOException;
import java.sql.JDBCType;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Stand-in for the common plug-in's plug-in class: shared preferences, logging and the platform
 * table. It lives in the solution bundle, so it is a plain singleton and not a bundle activator.
 */
public class CommonPlugin
{
	public static final String PLUGIN_ID = "com.melvatra.connect.common";

	/**
	 * Separates the values of an array preference in the stored string.
	 */
	private static final String SEPARATOR = "\n";

	private static CommonPlugin instance;
	private static PlatformTypes platformTypes;

	private IPersistentPreferenceStore preferenceStore;

	private CommonPlugin()
	{
	}

	public static synchronized CommonPlugin getInstance()
	{
		if (instance == null)
			instance = new CommonPlugin();
		return instance;
	}

	public IWorkbench getWorkbench()
	{
		return PlatformUI.getWorkbench();
	}

	/**
	 * The instance-scope preferences of the common plug-in; without a running platform (plain
	 * tests), a store in memory.
	 */
	public synchronized IPreferenceStore getPreferenceStore()
	{
		if (preferenceStore == null)
			preferenceStore = Platform.isRunning() ? (IPersistentPreferenceStore) new ScopedPreferenceStore(InstanceScope.INSTANCE, PLUGIN_ID) : new PreferenceStore();
		return preferenceStore;
	}

	/**
	 * Stores the array under the key, as its values joined by line feeds, and saves the store.
	 */
	public void setPreference(String key, String[] values)
	{
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				value.append(SEPARATOR);
			value.append(values[i]);
		}
		getPreferenceStore().setValue(key, value.toString());
		if (!Platform.isRunning())
			return;
		try
		{
			preferenceStore.save();
		} catch (IOException e)
		{
			log(IStatus.ERROR, e.getMessage(), e);
		}
	}

	/**
	 * @return the stored array, or null when the key has no value
	 */
	public String[] getPreference(String key)
	{
		IPreferenceStore store = getPreferenceStore();
		if (!store.contains(key))
			return null;
		return store.getString(key).split(SEPARATOR, -1);
	}

	/**
	 * @return the default array, or null when the key has no default
	 */
	public String[] getDefaultPreference(String key)
	{
		String value = getPreferenceStore().getDefaultString(key);
		if (value.length() == 0)
			return null;
		return value.split(SEPARATOR, -1);
	}

	/**
	 * Logs to the log of the bundle that holds this class; outside OSGi, prints to standard error.
	 */
	public static void log(int severity, String msg, Throwable e)
	{
		Bundle bundle = FrameworkUtil.getBundle(CommonPlugin.class);
		if (bundle == null)
		{
			System.err.println(msg);
			if (e != null)
				e.printStackTrace();
			return;
		}
		Platform.getLog(bundle).log(new Status(severity, PLUGIN_ID, msg, e));
	}

	public static synchronized PlatformTypes getPlatformTypes()
	{
		if (platformTypes == null)
			platformTypes = new PlatformTypes();
		return platformTypes;
	}

	/**
	 * Data types of a datasource of the given driver type, keyed by type name, valued by their
	 * <code>java.sql.Types</code> code: the JDBC types for a relational type, none for another.
	 * The design platform keeps no types per datasource, so the datasource path does not narrow them.
	 *
	 * @return the data types, or null when the driver type is not a DESIGN datasource type
	 */
	public static Map getDatatypes(String path, String driverType)
	{
		DataSourceInfo info = getPlatformTypes().getPlatformInfoByType("DESIGN").getDatasourceTypes().getByTypeID(driverType);
		if (info == null)
			return null;
		Map datatypes = new HashMap();
		if (info.isRelational())
		{
			JDBCType[] types = JDBCType.values();
			for (int i = 0; i < types.length; i++)
				datatypes.put(types[i].getName(), types[i].getVendorTypeNumber());
		}
		return datatypes;
	}
}
