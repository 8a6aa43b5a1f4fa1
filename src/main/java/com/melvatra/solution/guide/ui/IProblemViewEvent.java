/*
 * Event a problem view sends: a source object and an integer type, one of UNDEFINED, QUICK_FIX or
 * GOTO.
 */
package com.melvatra.solution.guide.ui;

import com.melvatra.solution.events.ISolutionEvent;

import java.lang.reflect.Field;

public interface IProblemViewEvent extends ISolutionEvent {
	public Object getSource();
	public int getType();
  int UNDEFINED = -1;
  int QUICK_FIX = 0;
  int GOTO = 1;
	
  static final Field[] fields = IProblemViewEvent.class.getDeclaredFields();
	}
