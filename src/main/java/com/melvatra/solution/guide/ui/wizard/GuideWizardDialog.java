/*
 * Shows a GuideWizard and keeps its buttons in line with page validity and the current step's
 * position. A listener on the wizard stores the latest validity in isValid and updates the message
 * and buttons at once, while updateButtons applies the same rules again after the base behaviour.
 * Button presses go to the wizard first, so the current page's data is written before the base
 * dialog acts.
 */
package com.melvatra.solution.guide.ui.wizard;

import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.connect.common.ui.forms.wizards.FormWizardDialog;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.FormColors;

public class GuideWizardDialog extends FormWizardDialog {
	/**
	 * Starts false, so Next, Finish and OK stay disabled until a page reports itself valid.
	 */
	private boolean isValid = false;
	public GuideWizardDialog(Shell shell, GuideWizard wizard, FormColors colors) {
		super(shell,  wizard, colors);
		// try to connect the composite to the wizard error, 
		//apply some other funcitonality
		wizard.addValidationListener(
		new ValidationListener() {
			// Shows the event message, or the step description when it is empty. OK follows
			// validity; Next and Finish also follow the step's position, as in updateButtons.
			public void statusChanged(ValidationEvent e) {
				String  message = e.message;
				if(message == null || message.length() == 0) {
					message = ((GuideWizard)getWizard()).getStepDescription();
				}
				setMessage(message, e.msgType);
				isValid = e.isValid;
				Button btn = getButton(IDialogConstants.OK_ID);
				if (btn != null)
					btn.setEnabled(isValid);

				btn = getButton(IDialogConstants.NEXT_ID);
				if (btn != null)
					btn.setEnabled(isValid && !wizard.isLastStep());

				// Finish needs validity plus either the last step or a finishable one; e.g. a
				// valid middle step that can finish enables both Next and Finish.
				btn = getButton(IDialogConstants.FINISH_ID);
				if (btn != null)
					btn.setEnabled(isValid && (wizard.isLastStep() || wizard.isStepFinishable()));
			}
			
		});
	}

	public void updateButtons() {
		// No page is shown yet, so the buttons are left alone
		if(getCurrentPage() == null)
			return;
		
		// Runs first so that the settings below override the base enablement.
		super.updateButtons();

		boolean isLastStep = ((GuideWizard)getWizard()).isLastStep();
		boolean isStepFinishable = ((GuideWizard)getWizard()).isStepFinishable();
		boolean isFirstStep = ((GuideWizard)getWizard()).isFirstStep();

		Button btn = getButton(IDialogConstants.BACK_ID);
		if (btn != null) 
			btn.setEnabled(!isFirstStep);
			
		
		btn = getButton(IDialogConstants.NEXT_ID);
		if (btn != null)
			btn.setEnabled(isValid && !isLastStep);

		btn = getButton(IDialogConstants.FINISH_ID);
		if (btn != null)
			btn.setEnabled(isValid && (isLastStep || isStepFinishable));

		btn = getButton(IDialogConstants.OK_ID);
		if (btn != null)
			btn.setEnabled(isValid);
	}
	 /**
	  * The header is set only after the base has created the contents, once the wizard has a
	  * container.
	  */
	 protected Control createContents(Composite parent) {
		 Control control =  super.createContents(parent);
		 ((GuideWizard)getWizard()).setCurrentStep();
		 return control;
	 }	 

	 protected void backPressed() {
		 ((GuideWizard)getWizard()).backPressed();
		super.backPressed();
	}

	 protected void cancelPressed() {
		 ((GuideWizard)getWizard()).cancelPressed();
		super.cancelPressed();
	}
	 
	/**
	 * Unlike the other handlers, the base nextPressed is not called, so the dialog does not
	 * advance by itself; only the wizard's NEXT event fires.
	 */
	protected void nextPressed() {
		((GuideWizard)getWizard()).nextPressed();
	}
	protected void finishPressed() {
		((GuideWizard)getWizard()).finishPressed();
		super.finishPressed();
	}
}
