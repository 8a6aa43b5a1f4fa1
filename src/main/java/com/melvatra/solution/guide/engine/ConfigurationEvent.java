/*
 * Concrete configuration event carrying a source and a type such as VALIDATE or FIX.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.solution.events.BasicEvent;
import com.melvatra.solution.events.IConfigurationEvent;

import java.lang.reflect.Field;

public class ConfigurationEvent extends BasicEvent implements IConfigurationEvent {

	private static final long serialVersionUID = 1790974973520091174L;

	/**
	 * @param source
	 * @param type
	 */
	public ConfigurationEvent(Object source, int type) {
		super(source, type);
	}

	/* (non-Javadoc)
	 * @see com.melvatra.solution.events.BasicEvent#getFields()
	 */
	protected Field[] getFields() {
		// No array is supplied, so the lookup in BasicEvent.toString throws, is caught, and prints
		// the number, for example type='2'.
		return null;
	}

}
