package com.melvatra.solution.tasks.common.control;

import com.melvatra.guide.objects.IImplementationModel;

import org.jdom.Element;

/**
 * The interface of the Step Controls
 */
public interface IControl 
{
	/**
	 * Initializes the control
	 * @param implModel Implementation module to use for getting settings for controls 
	 */
	void init(IImplementationModel implModel);
	
	/**
	 * Sets the target key of the control
	 * @param targetKey Target key for getting settings for controls 
	 */
	void setTargetKey(String targetKey);

	/**
	 * Applies the command of the control to the given object.
	 * @param controlledObject the controlled object
	 */
	void applyCommand(Object controlledObject) throws StepControlException;
	
	/**
	 * Get the java object representing the control 
	 * @return the object representing the control
	 */
	Object getObject();
	 
	/**
	 * Returns the corresponding jdom element 
	 * @return the corresponding jdom element
	 */
	Element getObjectElement();

}
