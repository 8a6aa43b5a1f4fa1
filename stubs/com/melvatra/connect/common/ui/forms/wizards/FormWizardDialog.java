package com.melvatra.connect.common.ui.forms.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.FormColors;

/**
 * Stand-in for the common plug-in's forms wizard dialog: a wizard dialog whose
 * page area takes the background of the given form colours. The dialog owns
 * the colours and disposes them when it closes.
 */
public class FormWizardDialog extends WizardDialog
{
	private FormColors colors;

	public FormWizardDialog(Shell shell, IWizard wizard, FormColors colors)
	{
		super(shell, wizard);
		this.colors = colors;
	}

	protected Control createDialogArea(Composite parent)
	{
		Composite area = (Composite)super.createDialogArea(parent);
		area.setBackground(colors.getBackground());
		Control[] children = area.getChildren();
		for (int i = 0; i < children.length; i++)
			children[i].setBackground(colors.getBackground());
		return area;
	}

	public boolean close()
	{
		boolean closed = super.close();
		if (closed)
			colors.dispose();
		return closed;
	}
}
