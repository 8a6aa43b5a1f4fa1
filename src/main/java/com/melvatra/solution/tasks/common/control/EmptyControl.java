/*
 * Implements the step control interface with no behaviour. Init, setTargetKey and applyCommand
 * ignore their arguments and never throw, and both getters return null, so callers must accept a
 * null object and element.
 */
package com.melvatra.solution.tasks.common.control;

import com.melvatra.guide.objects.IImplementationModel;

import org.jdom.Element;

/**
 * An implementation of {@link IControl} which does nothing. 
 */
public class EmptyControl implements IControl {

	/**
	 * @see com.melvatra.solution.tasks.common.control.IControl#init(com.melvatra.guide.objects.IImplementationModel)
	 */
	public void init(IImplementationModel object) {
	}

	/**
	 * @see com.melvatra.solution.tasks.common.control.IControl#applyCommand(java.lang.Object)
	 */
	public void applyCommand(Object objectTarget) throws StepControlException {
	}


	/**
	 * @see com.melvatra.solution.tasks.common.control.IControl#getObjectElement()
	 */
	public Element getObjectElement() {
		// No element exists, so any caller reading it has to check for null.
		return null;
	}

	/**
	 * @see com.melvatra.solution.tasks.common.control.IControl#getObject()
	 */
	public Object getObject() {
		return null;
	}

	/**
	 * @see com.melvatra.solution.tasks.common.control.IControl#setTargetKey(java.lang.String)
	 */
	public void setTargetKey(String targetKey) {
	}

}
