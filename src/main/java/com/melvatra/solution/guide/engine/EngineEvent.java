/*
 * Concrete engine instruction event that lets BasicEvent.toString print its type by name.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.solution.events.BasicEvent;
import com.melvatra.solution.events.IEngineEvent;

import java.lang.reflect.Field;

public class EngineEvent extends BasicEvent implements IEngineEvent {

	private static final long serialVersionUID = -900969732548845673L;

	public EngineEvent(Object source, int type) {
		super(source, type);
	}

	/* (non-Javadoc)
	 * @see com.melvatra.solution.events.BasicEvent#getFields()
	 */
	protected Field[] getFields() {
		// Type 3 prints as SHOW_STEP when the lookup reaches it before the non-int array field.
		return IEngineEvent.fields;
	}

}
