package com.melvatra.connect.common.ui;

import org.eclipse.swt.graphics.RGB;

/**
 * Stand-in for the common plug-in's UI constants: the colours of the forms.
 */
public class UIConst
{
	public static final RGB COLOR_WHITE = new RGB(255, 255, 255);
	public static final RGB COLOR_BLACK = new RGB(0, 0, 0);
	public static final RGB COLOR_RED = new RGB(255, 0, 0);
	/** Colour of outline task titles. */
	public static final RGB COLOR_BLUE = new RGB(0, 0, 255);
	/** Colour of an expanded or visited task. */
	public static final RGB COLOR_PURPLE = new RGB(128, 0, 128);
	/** Text colour of disabled tasks. */
	public static final RGB COLOR_LIGHTGRAY = new RGB(160, 160, 160);
	/** Row background that alternates with white. */
	public static final RGB COLOR_GRAY = new RGB(240, 240, 240);
}
