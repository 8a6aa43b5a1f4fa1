/*
 * Event that the problems view raises for go-to and quick-fix requests; getFields gives the base
 * event the field table declared on IProblemViewEvent.
 */
package com.melvatra.solution.guide.ui;

import com.melvatra.solution.events.BasicEvent;

import java.lang.reflect.Field;

public class ProblemViewEvent extends BasicEvent implements IProblemViewEvent {
  private static final long serialVersionUID = -6241396246112001865L;

  public ProblemViewEvent (Object source, int type)
  {
    super(source, type);
  }

  protected Field[] getFields()
  {
    return IProblemViewEvent.fields;
  }

}
