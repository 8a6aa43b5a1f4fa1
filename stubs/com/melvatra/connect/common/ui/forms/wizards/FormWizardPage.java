package com.melvatra.connect.common.ui.forms.wizards;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Stand-in for the common plug-in's forms wizard page: a wizard page whose
 * control is a scrolled form made with a toolkit.
 */
public abstract class FormWizardPage extends WizardPage
{
	private FormToolkit toolkit;

	protected FormWizardPage(String pageName, FormToolkit toolkit)
	{
		super(pageName);
		this.toolkit = toolkit;
	}

	public void createControl(Composite parent)
	{
		ScrolledForm form = toolkit.createScrolledForm(parent);
		createFormContents(form.getBody());
		setControl(form);
	}

	/**
	 * Fills the page.
	 * @param form the form's body, with no layout yet.
	 */
	protected abstract void createFormContents(Composite form);
}
