package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's content bean of a model object: any objects, read from XML as
 * <code>org.exolab.castor.types.AnyNode</code> elements and replaced by model instances at run time.
 */
public class Content
{
	private ArrayList anyObjectList = new ArrayList();

	public Object[] getAnyObject()
	{
		return anyObjectList.toArray();
	}

	public Object getAnyObject(int index)
	{
		return anyObjectList.get(index);
	}

	public void setAnyObject(int index, Object anyObject)
	{
		anyObjectList.set(index, anyObject);
	}

	public void addAnyObject(Object anyObject)
	{
		anyObjectList.add(anyObject);
	}
}
