package com.melvatra.solution.dialogs;

/**
 * Icon codes 0–3 that go with validation events and dialog messages. They line up with JFace
 * IMessageProvider NONE, INFORMATION, WARNING and ERROR, so they can be passed as a setMessage
 * type.
 */
public class ErrorTypes
{
	/**
	 * The icon indicator for an information message box.
	 */
	public static final int INFO_MESSAGE_NO_ICON = 0;
	
	/**
	 * The icon indicator for an information message box with blue icon.
	 */
	public static final int INFO_MESSAGE_BLUE_ICON = 1;
	
	/**
	 * The icon indicator for an information message box with yellow icon.
	 */
	public static final int INFO_MESSAGE_YELLOW_TRIANGLE_ICON = 2;
	
	/**
	 * The icon indicator for an error message box with red icon.
	 */
	public static final int ERROR_MESSAGE_RED_CIRCLE_ICON = 3;
	

}
