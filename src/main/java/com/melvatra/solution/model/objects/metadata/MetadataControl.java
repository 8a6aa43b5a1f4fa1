/*
 * Step control whose command trims the server staging area's captured tables to those named in the
 * metadata, using the model stored by init.
 */
package com.melvatra.solution.model.objects.metadata;

import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import org.jdom.Element;

public class MetadataControl implements IControl {

	private IImplementationModel model;
	
	public void init(IImplementationModel model)
	{
		this.model = model;
	}

	public void setTargetKey(String targetKey)
	{
	}
	
	/**
	 * objectTarget is ignored; init must run first so the verifier gets a model, and its model
	 * errors are rethrown as StepControlException.
	 */
	public void applyCommand(Object objectTarget) throws StepControlException {
		try {
			MetadataVerifier.matchMetadataWithStagingArea(model);
		} catch (ImplementationModelException e) {
			throw new StepControlException(e);
		}
	}

	public Object getObject() {
		return null;
	}

	public Element getObjectElement() {
		return null;
	}

}
