/*
 * Guide event carrying a source and an integer type; getFields hands BasicEvent the field array
 * declared on IGuideEvent.
 */
package com.melvatra.solution.guide.ui;

import com.melvatra.solution.events.BasicEvent;
import com.melvatra.solution.events.IGuideEvent;

import java.lang.reflect.Field;

public class GuideEvent extends BasicEvent implements IGuideEvent
{
	private static final long serialVersionUID = 6965397611420998186L;

	public GuideEvent(Object source, int type)
	{
		super(source, type);
	}

	protected Field[] getFields()
	{
		return IGuideEvent.fields;
	}
}
