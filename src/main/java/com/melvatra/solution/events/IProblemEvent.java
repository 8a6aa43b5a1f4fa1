/*
 * Severity codes for problem events sent to IProblemListener, with -1 as undefined; fields lists
 * them reflectively for name lookup.
 */
package com.melvatra.solution.events;

import java.lang.reflect.Field;

public interface IProblemEvent extends ISolutionEvent{
	public final static int UNDEFINED = -1;
	public final static int ERROR = 0;
	public final static int FATAL = 1;
	public final static int WARNING = 3;

	final Field[] fields = IProblemEvent.class.getFields();

	
	/**
	 * @return Returns the source.
	 */
	Object getSource();
	
	/**
	 * @return Returns the type.
	 */
	int getType();
}
