package com.melvatra.connect.common.ui.dialogs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Stand-in for the common plug-in's authentication dialog: asks for a user
 * name and password, which stay readable after the dialog closes with OK.
 */
public class AuthenticateDialog extends Dialog
{
	private String _message;
	private String _userName;
	private String _password = ""; //$NON-NLS-1$
	private Text _userText;
	private Text _passwordText;

	/**
	 * @param message shown above the fields.
	 * @param defaultUser the user name shown at first; null for none.
	 */
	public AuthenticateDialog(Shell parent, String message, String defaultUser)
	{
		super(parent);
		_message = message;
		_userName = defaultUser == null ? "" : defaultUser; //$NON-NLS-1$
	}

	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText("Authentication"); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite)super.createDialogArea(parent);
		((GridLayout)area.getLayout()).numColumns = 2;
		Label message = new Label(area, SWT.WRAP);
		message.setText(_message == null ? "" : _message); //$NON-NLS-1$
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		message.setLayoutData(data);
		_userText = createField(area, "&User name:", SWT.NONE); //$NON-NLS-1$
		_userText.setText(_userName);
		_passwordText = createField(area, "&Password:", SWT.PASSWORD); //$NON-NLS-1$
		return area;
	}

	private Text createField(Composite parent, String label, int style)
	{
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER | style);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 200;
		text.setLayoutData(data);
		return text;
	}

	protected void okPressed()
	{
		_userName = _userText.getText();
		_password = _passwordText.getText();
		super.okPressed();
	}

	/** @return the user name entered (the default one until OK is pressed). */
	public String getUserName()
	{
		return _userName;
	}

	/** @return the password entered ("" until OK is pressed). */
	public String getPassword()
	{
		return _password;
	}
}
