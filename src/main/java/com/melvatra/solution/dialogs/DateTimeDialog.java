/*
 * A modal dialog for choosing a date on a calendar and a time with hour and minute spinners. The
 * spinners start at the current time. Listeners keep three result strings up to date as the user
 * changes the controls: a year-month-day date with hyphens, and zero-padded hour and minute.
 * okPressed rebuilds the date from the calendar once more before closing. Callers read the strings
 * through the getters after the dialog ends.
 */
package com.melvatra.solution.dialogs;

import com.melvatra.connect.common.ui.components.Spinner;
import com.melvatra.connect.common.ui.components.TCalendar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DateTimeDialog extends Dialog
{
	private TCalendar cal = null;
	private Spinner spinnerHour = null;
	private Spinner spinnerMin = null;

	
	/**
	 * The three strings are null until createDialogArea runs and are written only by the
	 * listeners, fixDateStr and okPressed.
	 */
	private String dateString = null;
	private String hourStr = null;
	private String minStr = null;
	/**
	 * These keep the starting time, so the spinner listeners can reset to it after a value that is
	 * out of range.
	 */
	private Integer initialHour = null;
	private Integer initialMinute = null;
	
	/**
	 * @param parentShell
	 */
	public DateTimeDialog(Shell parentShell)
	{
		super(parentShell);
	}
	
	protected void configureShell(Shell newShell)
	{
		newShell.setText(Messages.getString("DateTimeDialog.DATE_TIME")); //$NON-NLS-1$
		super.configureShell(newShell);
	}
	
	protected Control createDialogArea(Composite parent)
	{
		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(2, false));
		GridData grid = new GridData(GridData.FILL_BOTH);
		grid.widthHint = 345;
		main.setLayoutData(grid);
			
		Label dateLabel = new Label(main, SWT.NONE);
		dateLabel.setText(Messages.getString("DateTimeDialog.SELECT_DATE")); //$NON-NLS-1$
		dateLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		
		cal = new TCalendar(main, SWT.NONE);	
		// Sets the date string at once, so a value exists even when the user never touches the
		// calendar.
		fixDateStr(cal.getYear() + "", cal.getMonth() + "", cal.getDay() + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$


		cal.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				fixDateStr(cal.getYear() + "", cal.getMonth() + "", cal.getDay() + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		});
		
		
		
		
		// An empty label used as a spacer before the time row.
		Label l= new Label(main, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalSpan = 3;
		l.setLayoutData(gd);
		
		// Spans both columns of the main grid and holds the five time controls in one row: the
		// time label, "H", the hour spinner, "M" and the minute spinner.
		Composite com1 = new Composite(main, SWT.NONE);
		com1.setLayout(new GridLayout(5, false));
		GridData gridGroup = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		gridGroup.horizontalSpan = 2;
		com1.setLayoutData(gridGroup);
		
		Label timeLabel = new Label(com1, SWT.NONE);
		timeLabel.setText(Messages.getString("DateTimeDialog.SELECT_TIME")); //$NON-NLS-1$

		// The "H" pattern gives the hour of day from 0 to 23, and "m" gives the minute from 0 to
		// 59, both without padding. This is why the values are padded later.
		DateFormat fmt = new SimpleDateFormat("H"); //$NON-NLS-1$
		DateFormat formatter = new SimpleDateFormat("m"); //$NON-NLS-1$
		String hour =  fmt.format(new Date());
		initialHour = new Integer(hour);
		String min = formatter.format(new Date());
		initialMinute = new Integer(min);
		
		
		Label hourLabel = new Label(com1, SWT.NONE);
		hourLabel.setText("H"); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData.horizontalIndent = 6;
		hourLabel.setLayoutData(gridData);
		
		spinnerHour = new Spinner(com1, SWT.NONE);
		spinnerHour.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		spinnerHour.setMaximum(23);
		spinnerHour.setSelection(initialHour.intValue());
		// Pads a single digit: 5 becomes "05", while 14 stays "14".
		hourStr = spinnerHour.getSelection() + ""; //$NON-NLS-1$
		if(hourStr.length()==1)hourStr = "0" + hourStr; //$NON-NLS-1$
		
		
		spinnerHour.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Reads the value on every change. If it is above 23, the user sees an error and
				// the spinner goes back to the starting hour.
				hourStr = spinnerHour.getSelection() + ""; //$NON-NLS-1$
				int ihour = spinnerHour.getSelection();
				if(ihour>23)
				{
					MessageDialog.openError(getShell(), Messages.getString("DateTimeDialog.ERROR"), Messages.getString("DateTimeDialog.BAD_HOUR")); //$NON-NLS-1$ //$NON-NLS-2$
					spinnerHour.setSelection(initialHour.intValue());
				}	
				
				if(hourStr.length()==1)hourStr = "0" + hourStr; //$NON-NLS-1$
			}
		});	
		
		
		Label minLabel = new Label(com1, SWT.NONE);
		minLabel.setText("M"); //$NON-NLS-1$
		
		spinnerMin = new Spinner(com1, SWT.NONE);
		spinnerMin.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The minute spinner starts at the current minute and is capped at 59.
		spinnerMin.setSelection(initialMinute.intValue());
		spinnerMin.setMaximum(59);
		minStr = spinnerMin.getSelection() + ""; //$NON-NLS-1$
		if(minStr.length()==1)minStr = "0" + minStr; //$NON-NLS-1$

		
		
		spinnerMin.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				// Same handling as the hour listener, with a limit of 59 and a reset to the
				// starting minute.
				minStr = spinnerMin.getSelection() + ""; //$NON-NLS-1$
				int imin = spinnerMin.getSelection();
				if(imin>59)
				{
					MessageDialog.openError(getShell(), Messages.getString("DateTimeDialog.ERROR"), Messages.getString("DateTimeDialog.BAD_MINUTE")); //$NON-NLS-1$ //$NON-NLS-2$
					spinnerMin.setSelection(initialMinute.intValue());
				}	
				
				if(minStr.length()==1)minStr = "0" + minStr; //$NON-NLS-1$

			}
		});	

		
		return super.createDialogArea(parent);
	}
	
	/**
	 * Pads month and day to two digits and joins the parts with hyphens; for example year Y, month
	 * 3, day 7 gives "Y-03-07". Padding uses the calendar's current values, which are the same
	 * numbers the caller passed in.
	 */
	private void fixDateStr(String year, String month, String day)
	{
		if (month.length() == 1)
		{
			month = "0" + cal.getMonth(); //$NON-NLS-1$

		}
		if (day.length() == 1)
		{
			day = "0" + cal.getDay(); //$NON-NLS-1$
		}
	

		dateString =  year + "-" + month + "-" + day;


	}
	
	public String getDateString()
	{
		return dateString;
	}
	
	public String getHourStr()
	{
		return hourStr;
	}
	
	public String getMinStr()
	{
		return minStr;
	}
	
	protected void okPressed()
	{
		// Rebuilds the date from the calendar before closing, so the result matches its final
		// state even if no selection event fired.
		fixDateStr(cal.getYear() + "", cal.getMonth() + "", cal.getDay() + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		super.okPressed();
	}
		
}
