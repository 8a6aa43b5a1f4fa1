package com.melvatra.solution.events;

import java.lang.reflect.Field;

public interface IConfigurationEvent extends ISolutionEvent {
	
	int VALIDATE = 1;
	int FIX = 2;

	/**
	 * Lists the public fields of this interface, including
	 * this array itself, for toString() lookups.
	 */
	final Field[] fields = IConfigurationEvent.class.getFields();
	
	/**
	 * @return Returns the source.
	 */
	Object getSource();
	
	/**
	 * @return Returns the type.
	 */
	int getType();
}
