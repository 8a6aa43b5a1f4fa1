package com.melvatra.connect.common.ui.preferences;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Stand-in for the common plug-in's studio preference page: the connection,
 * trace and protocol settings in the common plug-in's preference store, read
 * through static getters. Only this static holder is needed; no page is shown.
 */
public class MelvatraStudioPreferencePage
{
	private static final String CONNECTION_TIMEOUT = "connectionTimeout"; //$NON-NLS-1$
	private static final String INTERACTION_TIMEOUT = "interactionTimeout"; //$NON-NLS-1$
	private static final String TRACE = "trace"; //$NON-NLS-1$
	private static final String LOG_FILE = "logFile"; //$NON-NLS-1$
	private static final String LOG_LEVEL = "logLevel"; //$NON-NLS-1$
	private static final String JCA_MODE = "jcaMode"; //$NON-NLS-1$
	private static final String ENCRYPTION = "encryption"; //$NON-NLS-1$
	private static final String COMPRESSION = "compression"; //$NON-NLS-1$

	/** The common plug-in's store, with the defaults set. */
	private static IPreferenceStore getStore()
	{
		IPreferenceStore store = CommonPlugin.getInstance().getPreferenceStore();
		store.setDefault(CONNECTION_TIMEOUT, 30);
		store.setDefault(INTERACTION_TIMEOUT, 60);
		return store;
	}

	/** @return the connection timeout in seconds, as text; "30" by default. */
	public static String getConnectionTimeout()
	{
		return getStore().getString(CONNECTION_TIMEOUT);
	}

	/** @return the interaction timeout in seconds; 60 by default. */
	public static int getInteractionTimeout()
	{
		return getStore().getInt(INTERACTION_TIMEOUT);
	}

	/** @return whether connections write a trace; off by default. */
	public static boolean getIsTraceOn()
	{
		return getStore().getBoolean(TRACE);
	}

	/** @return the trace file; "" by default. */
	public static String getLogFile()
	{
		return getStore().getString(LOG_FILE);
	}

	/** @return the trace level; "" by default. */
	public static String getLogLevel()
	{
		return getStore().getString(LOG_LEVEL);
	}

	/** @return the network XML protocol, or null when none is set. */
	public static String getJCAMode()
	{
		String mode = getStore().getString(JCA_MODE).trim();
		return mode.length() == 0 ? null : mode;
	}

	/** @return whether connections are encrypted; off by default. */
	public static boolean getIsEncryptedConnecion()
	{
		return getStore().getBoolean(ENCRYPTION);
	}

	/** @return whether connections are compressed; off by default. */
	public static boolean getIsCompressionConnecion()
	{
		return getStore().getBoolean(COMPRESSION);
	}
}
