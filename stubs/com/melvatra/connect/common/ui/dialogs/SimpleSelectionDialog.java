package com.melvatra.connect.common.ui.dialogs;

import com.melvatra.connect.common.ui.IconProvider;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Stand-in for the common plug-in's simple selection dialog: picks one of a
 * list of strings. OK is enabled once an item is selected; a double click
 * chooses the item.
 */
public class SimpleSelectionDialog extends Dialog
{
	private String _title;
	private String _message;
	private String _iconKey;
	private String[] _items;
	private List _list;
	private String _selected;

	/**
	 * @param iconKey IconProvider key of the window icon; may be null.
	 */
	public SimpleSelectionDialog(Shell parent, String title, String message, String iconKey, String[] items)
	{
		super(parent);
		_title = title;
		_message = message;
		_iconKey = iconKey;
		_items = items == null ? new String[0] : items;
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		if (_title != null)
			shell.setText(_title);
		Image icon = IconProvider.getImage(_iconKey);
		if (icon != null)
			shell.setImage(icon);
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite)super.createDialogArea(parent);
		if (_message != null)
			new Label(area, SWT.WRAP).setText(_message);
		_list = new List(area, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		_list.setItems(_items);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 150;
		data.widthHint = 250;
		_list.setLayoutData(data);
		_list.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				getButton(IDialogConstants.OK_ID).setEnabled(_list.getSelectionCount() > 0);
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
				if (_list.getSelectionCount() > 0)
					okPressed();
			}
		});
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	protected void okPressed()
	{
		_selected = _list.getSelection()[0];
		super.okPressed();
	}

	/** @return the item chosen with OK, or null. */
	public String getSelectedItem()
	{
		return _selected;
	}
}
