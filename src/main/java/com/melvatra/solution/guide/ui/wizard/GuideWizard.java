/*
 * Drives a wizard over an engine task's steps. The constructor wraps each step in a StepPage
 * inside a GuideWizardPage and indexes the pages by step uid. The current step decides button
 * state and the dialog header. Validation events from pages pass through one shared listener,
 * which relays them, records whether finishing is allowed and refreshes the buttons. Each button
 * handler first writes the current page's data through performFinish and then fires a guide event,
 * and showStep is the method here that shows a given step's page.
 */
package com.melvatra.solution.guide.ui.wizard;

import com.melvatra.connect.common.ui.IconProvider;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.connect.common.ui.forms.wizards.FormWizard;
import com.melvatra.guide.objects.EngineStep;
import com.melvatra.guide.objects.EngineTask;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.events.IGuideListener;
import com.melvatra.solution.guide.ui.GuideEvent;
import com.melvatra.solution.guide.ui.page.IGuidePage;
import com.melvatra.solution.guide.ui.page.StepPage;

import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GuideWizard extends FormWizard {
	private FormToolkit toolkit = UIUtil.getToolkit();
	private Vector _listeners = new Vector(); // used for storing the listenrs vector
	private boolean _doEvents = true;
	private Hashtable pagesHash = new Hashtable();
	private EngineStep step = null;
	private boolean canFinish = true;

	public boolean canFinish() {
		// With notification off, the pages' last validity is ignored and the base wizard decides.
		return _doEvents ? canFinish : super.canFinish();
	}
	
	public GuideWizard(EngineTask task) {
		EngineStep[] steps = task.getSteps();
		// A task without steps yields a wizard with no pages, no current step and no title.
		if (steps == null)
			return;

		int first = task.getFirstStep();
		// The first step's page is added before the rest so it comes first; e.g. three steps with
		// first 1 are added in the order 1, 0, 2.
		step = steps[first];
		addPage(steps[first], task.getTarget());

		for (int i = 0; i < steps.length; i++) {
			if (i != first)
				addPage(steps[i], task.getTarget());
		}
		setWindowTitle(task.getTitle());
	}

	/**
	 * Though declared after the constructor, this field initializer runs before the constructor
	 * body, so addPage never registers null.
	 */
	private final ValidationListener m_validationListener = new ValidationListener() {
		public void statusChanged(ValidationEvent e) {
			fireValidationEvent(e);
			
			canFinish = e.isValid;
			// While no page is showing, the button refresh is skipped.
			if (getContainer().getCurrentPage() != null)
				getContainer().updateButtons();
		}
	};

	private void addPage(EngineStep step, Object targetObject) {
		IGuidePage page = new StepPage(step, targetObject);
		page.addValidationListener(m_validationListener);
		GuideWizardPage wizPage = new GuideWizardPage(page.getPageID(),
				toolkit, page);
		// A repeated uid replaces the earlier map entry, though both pages stay in the wizard.
		pagesHash.put(step.getUid(), wizPage);
		addPage(wizPage);
	}

	/**
	 * Adds the specified guide listener
	 * 
	 * @param listener
	 *            IGuideListener
	 */
	public final void addGuideListener(IGuideListener listener) {
		// Guide and validation listeners share this vector, so an object implementing both
		// interfaces is stored once and receives both kinds of event.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * Removes the specified guide listener
	 * 
	 * @param listener
	 *            IGuideListener
	 */
	public final void removeGuideListener(IGuideListener listener) {
		_listeners.remove(listener);
	}

	public final void addValidationListener(ValidationListener listener) {
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	public final void removeValidationListener(ValidationListener listener) {
		_listeners.remove(listener);
	}

	protected final void fireGuideEvent(Object source, int type) {
		if (!_doEvents)
			return;
		GuideEvent e = new GuideEvent(source, type);
		// Each fire method walks the shared vector and delivers only to listeners of its own
		// interface.
		for (int cnt = 0; cnt < _listeners.size(); cnt++) {
			Object l = _listeners.get(cnt);
			if (l instanceof IGuideListener)
				 ((IGuideListener) l).userRequest(e);
		}
	}

	protected final void fireValidationEvent(ValidationEvent e) {
		if (!_doEvents)
			return;
		for (int cnt = 0; cnt < _listeners.size(); cnt++) {
			Object l = _listeners.get(cnt);
			if (l instanceof ValidationListener)
				 ((ValidationListener) l).statusChanged(e);
		}
	}


	public void showStep(EngineStep step) {
		// Set before the buttons refresh, since the dialog reads the current step to enable Back,
		// Next and Finish.
		this.step = step;
		getContainer().updateButtons();
		
		// The step must belong to this task; an unknown uid gives a null page and initialize
		// fails.
		GuideWizardPage page = (GuideWizardPage) pagesHash
				.get(step.getUid());
		page.initialize();
		getContainer().showPage(page);
		setCurrentStep();
	}
	

	public boolean isLastStep() {
		if (step == null)
			return false;
		return step.isLastStep();
	}

	/**
	 * Unlike isLastStep, this expects a current step to be set.
	 */
	public boolean isStepFinishable() {
		return step.canFinish();
	}
	
	protected final void setNotificationMode(boolean on) {
		_doEvents = on;
	}

	protected final boolean getNotificationMode() {
		return _doEvents;
	}

	public void backPressed() {
		GuideWizardPage page = (GuideWizardPage) pagesHash.get(step
				.getUid());
		page.performFinish();
		fireGuideEvent(this, IGuideEvent.BACK);
		ValidationEvent e = new ValidationEvent(this);
		// A valid event after going back lets the dialog's listener re-enable OK and, depending on
		// the current step, Next and Finish.
		e.isValid = true;
		fireValidationEvent(e);
	}

	public void cancelPressed() {
		GuideWizardPage page = (GuideWizardPage) pagesHash.get(step
				.getUid());
		page.performFinish();
		fireGuideEvent(this, IGuideEvent.CANCEL);
	}

	public void nextPressed() {
		GuideWizardPage page = (GuideWizardPage) pagesHash.get(step
				.getUid());
		page.performFinish();
		fireGuideEvent(this, IGuideEvent.NEXT);
	}

	public void finishPressed() {
		GuideWizardPage page = (GuideWizardPage) pagesHash.get(step
				.getUid());
		page.performFinish();
		fireGuideEvent(this, IGuideEvent.DONE);
	}


	public boolean performFinish() {
		// Page data is written by finishPressed, not here.
		return true;
	}


	public void setCurrentStep() {
		if (getContainer() == null || step == null)
			return; // called prior to the container being set

		// Expects the container to be a WizardDialog.
		WizardDialog dialog = ((WizardDialog) getContainer());
		
		if(step.getIconName() != null) {
			dialog.setTitleImage(IconProvider.getImage(step.getIconName()));
		}

		dialog.setMessage(getStepDescription());
		dialog.setTitle(step.getTitle() == null ? "" : step.getTitle());
		dialog.updateSize();
	}

	public boolean isFirstStep() {
		if(step == null)
			return false;
		return step.isFirstStep();
	}

	public String getStepDescription() {
		if (step == null)
			return "";
		return step.getDescription() == null ? "" : step.getDescription();
	}
}
