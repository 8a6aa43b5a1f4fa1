/*
 * Turns one engine step into a guide page. createControl asks the step to build its view inside a
 * one-column composite, relays the view's validation events through fireValidationEvent, and loads
 * the step's implementation model and target object into the view. performFinish later reads the
 * view's working object back and writes it to the model under the same target key. Each load
 * failure is reported in an error dialog and leaves the page empty.
 */
package com.melvatra.solution.guide.ui.page;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.guide.objects.EngineStep;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class StepPage extends IGuidePage {

	private EngineStep step = null;
	private Object target = null;
	private FormToolkit toolkit = UIUtil.getToolkit();
	private AbstractGuideComposite guideComposite = null;
	
	public StepPage(EngineStep step, Object targetObject) {
		this.step = step;
		this.target = targetObject;
	}
	
	public Control createControl(Composite parent) {
		Composite main = toolkit.createComposite(parent);
		main.setLayoutData(new GridData(GridData.FILL_BOTH));
		main.setLayout(new GridLayout(1, false));
		try {
			// The constructor's parameter types and values are passed as parallel arrays: one
			// Composite parameter, given main.
			guideComposite = (AbstractGuideComposite)step.getView(
					new Class[]{Composite.class}, new Object[]{main});
			// Registered before the model and object are set, so any validation event the view
			// raises while loading is already relayed.
			guideComposite.addValidationListener(new ValidationListener() {
				public void statusChanged(ValidationEvent e) {
					fireValidationEvent(e.getSource(), e.message, e.msgType, e.isValid);
				}
			});
			guideComposite.setImplementationModel(step.getImplementationModel());
			guideComposite.setObject(step.getImplementationModel().getObject(step.getTargetKey()));
		}
		catch(ClassNotFoundException e) {
			showError(Messages.getString("StepPage.CLASS_NOT_FOUND"), e);
			// On failure the empty main composite is returned and guideComposite stays null, so
			// setFocus and performFinish do nothing.
			return main;
		}
		catch(ImplementationModelException e) {
			showError(Messages.getString("StepPage.CANNOT_LOAD_PAGE"), e);
			// Reset because getView may already have assigned the view before the model lookup
			// failed.
			guideComposite = null;
			return main;
		}
		
		if(guideComposite == null) {
			// There is no exception here, so nothing is logged and only the dialog is shown.
			showError(Messages.getString("StepPage.CANNOT_LOAD_PAGE"), null);
			return main;
		}
		guideComposite.setFocus();
		// The success path returns parent, while the failure paths return main.
		return parent;
	}

	public void setFocus() {
		if (guideComposite != null)
			guideComposite.setFocus();
	}
	public String getDescription() {
		return step.getDescription() != null ? step.getDescription() : "" ; 
	}

	public String getTitle() {
			return step.getTitle() != null ? step.getTitle() : ""; 
	}

	public void performFinish() {
		if (guideComposite == null)
			return;
		Object object = guideComposite.getWorkingObject();
		try {
			step.getImplementationModel().updateObject(step.getTargetKey(), object);
		} catch (ImplementationModelException e) {
			showError(Messages.getString("StepPage.ERROR_IN_FINISH"), e);
		}
		
	}

	public AbstractGuideComposite getGuideComposite() {
		return guideComposite;
	}

}
