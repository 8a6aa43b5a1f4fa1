/*
 * Step control that creates a new project: applyCommand hands the whole ImplementationProject, as
 * filled in by a page such as OpenNewSolutionPage, to SolutionManager.startNewProject and rewraps
 * engine failures as StepControlException, while init, setTargetKey and both getters do nothing or
 * return null.
 */
package com.melvatra.solution.model.objects.implementationproject;

import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.guide.engine.SolutionEngineException;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import org.jdom.Element;

public class OpenNewSolutionControl implements IControl {

	public void init(IImplementationModel object) {
	}

	public void applyCommand(Object objectTarget) throws StepControlException {
		
		try {
			SolutionManager.getInstance().startNewProject((ImplementationProject) objectTarget);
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
