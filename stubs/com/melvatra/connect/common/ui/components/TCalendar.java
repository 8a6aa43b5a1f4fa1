package com.melvatra.connect.common.ui.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

/**
 * Stand-in for the common plug-in's calendar: an SWT month calendar, showing
 * today at first.
 */
public class TCalendar extends Composite
{
	private DateTime calendar;

	public TCalendar(Composite parent, int style)
	{
		super(parent, style);
		setLayout(new FillLayout());
		calendar = new DateTime(this, SWT.CALENDAR);
	}

	/** The listener is told when another day is picked. */
	public void addSelectionListener(SelectionListener listener)
	{
		calendar.addSelectionListener(listener);
	}

	public int getYear()
	{
		return calendar.getYear();
	}

	/** @return the month, 1 for January to 12. */
	public int getMonth()
	{
		return calendar.getMonth() + 1;
	}

	/** @return the day of the month, from 1. */
	public int getDay()
	{
		return calendar.getDay();
	}
}
