package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's plan model bean: the top-level model objects.
 */
public class Model
{
	private ArrayList modelObjectList = new ArrayList();

	public ModelObject[] getModelObject()
	{
		return (ModelObject[]) modelObjectList.toArray(new ModelObject[modelObjectList.size()]);
	}

	public void addModelObject(ModelObject modelObject)
	{
		modelObjectList.add(modelObject);
	}

	public ModelObject removeModelObject(int index)
	{
		return (ModelObject) modelObjectList.remove(index);
	}
}
