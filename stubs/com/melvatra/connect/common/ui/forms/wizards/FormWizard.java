package com.melvatra.connect.common.ui.forms.wizards;

import org.eclipse.jface.wizard.Wizard;

/**
 * Stand-in for the common plug-in's forms wizard: a JFace wizard whose pages
 * are FormWizardPages, shown in a FormWizardDialog.
 */
public abstract class FormWizard extends Wizard
{
}
