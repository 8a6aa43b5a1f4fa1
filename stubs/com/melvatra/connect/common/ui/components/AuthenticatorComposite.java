package com.melvatra.connect.common.ui.components;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;

import java.util.Vector;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Stand-in for the common plug-in's authenticator composite: user name and
 * password fields and a NAT check box, as chosen by an options mask. Every
 * change tells the modification and validation listeners; a password without
 * a user name is invalid.
 */
public class AuthenticatorComposite extends ModifiableComposite
{
	/** Mask bit: show the "Use NAT" check box. */
	private static final int NAT = 1;
	/** Mask bit: show the user name and password fields. */
	private static final int USER_PASSWORD = 16;

	private Vector _validationListeners = new Vector();
	private Text _user;
	private Text _password;
	private Button _nat;

	/**
	 * @param style ignored; the composite has no style of its own.
	 * @param optionsMask NAT and/or USER_PASSWORD; other bits are ignored.
	 * @param formLook whether the controls get the shared toolkit's look.
	 */
	public AuthenticatorComposite(Composite parent, int style, int optionsMask, boolean formLook)
	{
		super(parent);
		FormToolkit toolkit = formLook ? UIUtil.getToolkit() : null;
		if (toolkit != null)
			toolkit.adapt(this);
		setLayout(new GridLayout(2, false));
		if (parent.getLayout() instanceof GridLayout)
			setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		ModifyListener modify = new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				changed();
			}
		};
		if ((optionsMask & USER_PASSWORD) != 0)
		{
			_user = createField(toolkit, "&User name:", SWT.NONE, modify); //$NON-NLS-1$
			_password = createField(toolkit, "Pass&word:", SWT.PASSWORD, modify); //$NON-NLS-1$
		}
		if ((optionsMask & NAT) != 0)
		{
			_nat = new Button(this, SWT.CHECK);
			_nat.setText("Use &NAT"); //$NON-NLS-1$
			if (toolkit != null)
				toolkit.adapt(_nat, true, true);
			GridData data = new GridData();
			data.horizontalSpan = 2;
			_nat.setLayoutData(data);
			_nat.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					changed();
				}
			});
		}
	}

	private Text createField(FormToolkit toolkit, String label, int style, ModifyListener modify)
	{
		if (toolkit != null)
			toolkit.createLabel(this, label);
		else
			new Label(this, SWT.NONE).setText(label);
		Text text = toolkit != null ? toolkit.createText(this, "", SWT.SINGLE | SWT.BORDER | style) : new Text(this, SWT.SINGLE | SWT.BORDER | style); //$NON-NLS-1$
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 200;
		text.setLayoutData(data);
		text.addModifyListener(modify);
		return text;
	}

	public void addValidationListener(ValidationListener listener)
	{
		if (!_validationListeners.contains(listener))
			_validationListeners.add(listener);
	}

	/** Tells the validation listeners the new state, then the modification listeners. */
	private void changed()
	{
		ValidationEvent e = new ValidationEvent(this);
		e.isValid = isValid();
		e.message = e.isValid ? null : "Enter a user name for the password"; //$NON-NLS-1$
		e.msgType = e.isValid ? IMessageProvider.NONE : IMessageProvider.ERROR;
		for (int cnt = 0; cnt < _validationListeners.size(); ++cnt)
			((ValidationListener)_validationListeners.get(cnt)).statusChanged(e);
		fireModificationEvent();
	}

	/** @return false when a password is given without a user name. */
	public boolean isValid()
	{
		return getUserName().trim().length() > 0 || getPassword().length() == 0;
	}

	/** @return the user name typed, "" when empty or not shown. */
	public String getUserName()
	{
		return _user == null ? "" : _user.getText(); //$NON-NLS-1$
	}

	/** @return the password typed, "" when empty or not shown. */
	public String getPassword()
	{
		return _password == null ? "" : _password.getText(); //$NON-NLS-1$
	}

	/** Shows the user name (null as empty); the listeners are told as for a typed change. */
	public void setUserName(String name)
	{
		if (_user != null)
			_user.setText(name == null ? "" : name); //$NON-NLS-1$
	}

	/** Shows the password (null as empty); the listeners are told as for a typed change. */
	public void setPassword(String password)
	{
		if (_password != null)
			_password.setText(password == null ? "" : password); //$NON-NLS-1$
	}

	/** @return whether NAT is checked; false when the box is not shown. */
	public boolean getNAT()
	{
		return _nat != null && _nat.getSelection();
	}

	public void setNATValue(boolean nat)
	{
		if (_nat != null)
			_nat.setSelection(nat);
	}
}
