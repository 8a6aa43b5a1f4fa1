/*
 * Implements the control interface by storing the model in init and a target key in setTargetKey;
 * applyCommand does nothing, and both getters return null.
 */
package com.melvatra.solution.model.objects.machine;

import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import org.jdom.Element;

public class ClearServerMachine implements IControl {

	private IImplementationModel model;
	private String targetKey;

	public ClearServerMachine() {
		
	}

	public void init(IImplementationModel model) {
		this.model = model;
	}

	public void setTargetKey(String targetKey) {
		this.targetKey = targetKey;
	}

	public void applyCommand(Object objectTarget)
			throws StepControlException {
	}
	
	/**
	 * Returns null, so callers get no object and no element from this control.
	 */
	public Object getObject() {
		return null;
	}

	public Element getObjectElement() {
		return null;
	}
}
