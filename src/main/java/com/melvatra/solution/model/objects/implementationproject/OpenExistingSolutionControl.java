/*
 * Step control that opens a project which already exists. applyCommand casts its target to
 * ImplementationProject and passes only that project's name to the shared SolutionManager,
 * rewrapping engine failures as StepControlException. init keeps the model, while the other
 * members do nothing or return null.
 */
package com.melvatra.solution.model.objects.implementationproject;

import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.guide.engine.SolutionEngineException;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import org.jdom.Element;

public class OpenExistingSolutionControl implements IControl {

	private IImplementationModel model;

	public void init(IImplementationModel object) {
		this.model = object;
	}

	/**
	 * objectTarget must be an ImplementationProject or the cast throws ClassCastException; its
	 * name, such as the combo text OpenExistingSolutionPage.getWorkingObject copies in, picks the
	 * project to start.
	 */
	public void applyCommand(Object objectTarget) throws StepControlException {
		try {
			SolutionManager.getInstance().startExistingProject(
					((ImplementationProject) objectTarget).getName());
		} catch (SolutionEngineException e) {
			throw new StepControlException(e);
		}
	
	}

	public Object getObject() {
		return null;
	}

	public Element getObjectElement() {
		return null;
	}

	public void setTargetKey(String targetKey) {
	}
}
