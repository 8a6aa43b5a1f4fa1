package com.melvatra.connect.common.ui.components;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the common plug-in's spinner: a text of up to nine digits with up and
 * down arrows. The arrows keep the value between 0 and the maximum; typed
 * input is not clamped, so callers check it themselves.
 */
public class Spinner extends Composite
{
	private Text text;
	private int maximum = 100;

	/**
	 * @param style style of the text field, besides its border.
	 */
	public Spinner(Composite parent, int style)
	{
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);
		text = new Text(this, style | SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalSpan = 2;
		text.setLayoutData(data);
		text.setTextLimit(9);
		text.setText("0"); //$NON-NLS-1$
		text.addVerifyListener(new VerifyListener()
		{
			public void verifyText(VerifyEvent e)
			{
				for (int i = 0; i < e.text.length(); i++)
					if (!Character.isDigit(e.text.charAt(i)))
						e.doit = false;
			}
		});
		createArrow(SWT.UP, 1);
		createArrow(SWT.DOWN, -1);
	}

	private void createArrow(int direction, final int step)
	{
		Button arrow = new Button(this, SWT.ARROW | direction);
		arrow.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		arrow.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				int value = Math.max(0, Math.min(maximum, getSelection() + step));
				if (value != getSelection())
					setSelection(value);
			}
		});
	}

	/** Sets the highest value the arrows reach. */
	public void setMaximum(int maximum)
	{
		this.maximum = maximum;
	}

	/** Shows the value, as it is; the modify listeners are told. */
	public void setSelection(int value)
	{
		text.setText(String.valueOf(value));
	}

	/**
	 * @return the value in the text (up to nine digits), or 0 when it is empty.
	 */
	public int getSelection()
	{
		try
		{
			return Integer.parseInt(text.getText());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The listener is told of every change of the text, typed or set. */
	public void addModifyListener(ModifyListener listener)
	{
		text.addModifyListener(listener);
	}
}
