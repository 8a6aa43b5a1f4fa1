/*
 * Holds the localized UI strings for the guide views and pages as public static fields. The static
 * initializer has NLS load the bundle named by BUNDLE_NAME and put each property value into the
 * field whose name matches its key. Keys in the properties file must therefore match these field
 * names exactly.
 */
package com.melvatra.solution.guide.ui;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.melvatra.solution.guide.ui.messages";//$NON-NLS-1$

  public static String ProblemsView_Description;
  public static String ProblemsView_ModelObject;
  public static String ProblemsView_InGuide;
  public static String ProblemsView_Location;
  public static String ProblemsView_GoTo;
  public static String ProblemsView_level;
  public static String ProblemsView_QuickFix;
  public static String GuidePage_noTasksError;
  public static String GuidePage_clickToConrinueMessage;
  public static String GuidePage_dialogDefaultTitle;
  public static String GuidePage_noPageError;
  public static String GuidePage_doneBtnTxt;
  public static String GuidePage_OPEN_HELP;
  public static String GuidePage_NoHelp;
  public static String GuideView_backBtnTxt;
  public static String GuideView_nextBtnTxt;
  public static String GuideView_errorTxt;
	public static String AbstractGuideComposite_ERROR;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
