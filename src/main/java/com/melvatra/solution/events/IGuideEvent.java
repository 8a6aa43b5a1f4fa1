/*
 * Int codes for guide events, delivered to IGuideListener.userRequest, with -1 as undefined; the
 * codes are distinct and sit in numeric bands (0 to 3, 10 to 19, 21 to 24, 31, 40 to 42, 51), so a
 * code maps back to one name.
 */
package com.melvatra.solution.events;

import java.lang.reflect.Field;

public interface IGuideEvent extends ISolutionEvent {
	public final static int UNDEFINED = -1;
	/** IEvent types **/
	public final static int IMPLEMENT = 0;
	public final static int DEPLOY = 1;
	public final static int UNDEPLOY = 2;
	public final static int SAVE = 3;

	public final static int SELECTED = 10;
	public final static int BACK = 11;
	public final static int NEXT = 12;
	public final static int DONE = 13;
	public final static int ENTER_GUIDE = 14;
	public final static int ENTER_TASK = 15;
	public final static int BUTTON_PRESSED = 16;
	public final static int ADD_PLAN = 17;
	public final static int SET_DISPLAY_NAME = 18;
	public final static int CANCEL = 19;
	public final static int UNDO = 21;
	public final static int REDO = 22;
	public final static int HELP = 23;
	public final static int HOME = 24;
	public final static int QUICK_FIX_DONE = 31;
	public final static int OPEN_EDITOR = 40;
	public final static int CLOSE_EDITOR = 41;
	public final static int FINISH_EDITOR = 42;

	public final static int MENU_OPTION_SELECTED = 51;

	/**
	 * Unlike getFields in the sibling interfaces, getDeclaredFields lists only fields declared
	 * here and excludes inherited ones; the array still includes itself.
	 */
	final Field[] fields = IGuideEvent.class.getDeclaredFields();

	/**
	 * @return Returns the source.
	 */
	Object getSource();
	
	/**
	 * @return Returns the type.
	 */
	int getType();
}
