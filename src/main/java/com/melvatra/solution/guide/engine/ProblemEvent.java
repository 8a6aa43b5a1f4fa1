/*
 * An event with a source and an integer type that is marked as a problem event; its field list is
 * the constant array declared on IProblemEvent.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.solution.events.BasicEvent;
import com.melvatra.solution.events.IProblemEvent;

import java.lang.reflect.Field;

public class ProblemEvent extends BasicEvent implements IProblemEvent {
	private static final long serialVersionUID = -1822557410376447086L;

	public ProblemEvent(Object source, int type) {
		super(source, type);
	}

	protected Field[] getFields() {
		return IProblemEvent.fields;
	}
}
