/*
 * Holds the preference page's localized strings: NLS.initializeMessages runs once when the class
 * loads and fills each public static field from the bundle entry whose key matches the field name.
 */
package com.melvatra.solution.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.melvatra.solution.preferences.messages"; //$NON-NLS-1$

	public static String SolutionPreferencePage_solutionPreferences;

	public static String SolutionPreferencePage_tableOwnerSeperator;

	public static String SolutionPreferencePage_sampleCompleteName;

	public static String SolutionPreferencePage_ownerDotTable;
	
	public static String SolutionPreferencePage_ownerUnderTable;

	public static String SolutionPreferencePage_solution;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
