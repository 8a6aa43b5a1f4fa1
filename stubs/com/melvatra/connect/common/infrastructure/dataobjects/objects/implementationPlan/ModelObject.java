/*
 * Holds one model-tree node's plain fields plus two growable lists, exception handlers and child
 * nodes, each read back as a new array built from its list.
 */
package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ObjectStatus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the common plug-in's model object bean: one node of the plan's model tree. The key is
 * set at run time only.
 */
public class ModelObject
{
	private String type;
	private String name;
	private String displayName;
	private String reference;
	private String key;
	private ObjectStatus status;
	private Content content;
	private ArrayList onExceptionList = new ArrayList();
	private ArrayList modelObjectList = new ArrayList();

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public ObjectStatus getStatus()
	{
		return status;
	}

	public void setStatus(ObjectStatus status)
	{
		this.status = status;
	}

	public Content getContent()
	{
		return content;
	}

	public void setContent(Content content)
	{
		this.content = content;
	}

	public OnException[] getOnException()
	{
		return (OnException[]) onExceptionList.toArray(new OnException[onExceptionList.size()]);
	}

	public void addOnException(OnException onException)
	{
		onExceptionList.add(onException);
	}

	/**
	 * A null array empties the list.
	 */
	public void setOnException(OnException[] onExceptions)
	{
		onExceptionList = (onExceptions == null) ? new ArrayList() : new ArrayList(Arrays.asList(onExceptions));
	}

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
