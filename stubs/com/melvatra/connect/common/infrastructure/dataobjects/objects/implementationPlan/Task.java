/*
 * A plain bean for a task and its ordered steps: taskMode starts UNDEFINED, currStep -1 and the
 * booleans false, and no setter checks its value. getStep() returns a new array of the steps,
 * while getStep(int) reads the list by index and so throws IndexOutOfBoundsException outside 0 to
 * size-1.
 */
package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.CompletionStatus;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.TaskMode;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's task bean: a task of a guide on a target model object, with its
 * steps and run-time state. The current step is -1 while none is selected.
 */
public class Task
{
	private String uid;
	private String type;
	private String target;
	private String title;
	private String description;
	private String icon;
	private String href;
	private String topicId;
	private String depends;
	private boolean isMandatory;
	private boolean isExpandable;
	private CompletionStatus status;
	private TaskMode taskMode = TaskMode.UNDEFINED;
	private int currStep = -1;
	private boolean wasSelected;
	private Condition condition;
	private TaskGuide guide;
	private ArrayList stepList = new ArrayList();

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getHref()
	{
		return href;
	}

	public void setHref(String href)
	{
		this.href = href;
	}

	public String getTopicId()
	{
		return topicId;
	}

	public void setTopicId(String topicId)
	{
		this.topicId = topicId;
	}

	public String getDepends()
	{
		return depends;
	}

	public void setDepends(String depends)
	{
		this.depends = depends;
	}

	public boolean getIsMandatory()
	{
		return isMandatory;
	}

	public void setIsMandatory(boolean isMandatory)
	{
		this.isMandatory = isMandatory;
	}

	public boolean getIsExpandable()
	{
		return isExpandable;
	}

	public void setIsExpandable(boolean isExpandable)
	{
		this.isExpandable = isExpandable;
	}

	public CompletionStatus getStatus()
	{
		return status;
	}

	public void setStatus(CompletionStatus status)
	{
		this.status = status;
	}

	public TaskMode getTaskMode()
	{
		return taskMode;
	}

	public void setTaskMode(TaskMode taskMode)
	{
		this.taskMode = taskMode;
	}

	public int getCurrStep()
	{
		return currStep;
	}

	public void setCurrStep(int currStep)
	{
		this.currStep = currStep;
	}

	public boolean getWasSelected()
	{
		return wasSelected;
	}

	public void setWasSelected(boolean wasSelected)
	{
		this.wasSelected = wasSelected;
	}

	public Condition getCondition()
	{
		return condition;
	}

	public void setCondition(Condition condition)
	{
		this.condition = condition;
	}

	public TaskGuide getGuide()
	{
		return guide;
	}

	public void setGuide(TaskGuide guide)
	{
		this.guide = guide;
	}

	public Step[] getStep()
	{
		return (Step[]) stepList.toArray(new Step[stepList.size()]);
	}

	public Step getStep(int index)
	{
		return (Step) stepList.get(index);
	}

	public void addStep(Step step)
	{
		stepList.add(step);
	}
}
