/*
 * Int codes for engine instruction events, read through IEngineListener.engineInstruction; all
 * values are distinct, so each code maps back to one name.
 */
package com.melvatra.solution.events;

import java.lang.reflect.Field;

public interface IEngineEvent extends ISolutionEvent{
	final public static int UNDEFINED = -1;
	final public static int SHOW_GUIDE = 1;
	final public static int SHOW_TASK = 2;
	final public static int SHOW_STEP = 3;
	final public static int SHOW_BUTTON = 4;
	final public static int SHOW_BUTTON_VIEW = 5;
	final public static int SHOW_MENU = 6;
	final public static int SHOW_TOOLBAR_BUTTON = 0;
	final public static int VALIDATION = 21;
	final public static int SHOW_QUICK_FIX = 22;
	final public static int REFRESH = 31;

	/**
	 * Holds the public constants plus this array itself; EngineEvent.getFields returns it for name
	 * lookup.
	 */
	final Field[] fields = IEngineEvent.class.getFields();

	/**
	 * @return Returns the source.
	 */
	Object getSource();
	
	/**
	 * @return Returns the type.
	 */
	int getType();
}
