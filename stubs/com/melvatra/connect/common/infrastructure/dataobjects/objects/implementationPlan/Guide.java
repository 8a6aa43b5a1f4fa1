package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.CompletionStatus;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's guide bean: the guide elements, buttons and menu options of one
 * guide and its run-time state. The current task is -1 while none is selected.
 */
public class Guide
{
	private String uid;
	private String name;
	private String type;
	private String title;
	private String description;
	private String validationLevel;
	private CompletionStatus status;
	private int currTask = -1;
	private boolean isEditorClosed;
	private boolean onInnerCall;
	private ArrayList guideElementList = new ArrayList();
	private ArrayList buttonList = new ArrayList();
	private ArrayList menuOptionList = new ArrayList();

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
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

	public String getValidationLevel()
	{
		return validationLevel;
	}

	public void setValidationLevel(String validationLevel)
	{
		this.validationLevel = validationLevel;
	}

	public CompletionStatus getStatus()
	{
		return status;
	}

	public void setStatus(CompletionStatus status)
	{
		this.status = status;
	}

	public int getCurrTask()
	{
		return currTask;
	}

	public void setCurrTask(int currTask)
	{
		this.currTask = currTask;
	}

	public boolean getIsEditorClosed()
	{
		return isEditorClosed;
	}

	public void setIsEditorClosed(boolean isEditorClosed)
	{
		this.isEditorClosed = isEditorClosed;
	}

	public boolean getOnInnerCall()
	{
		return onInnerCall;
	}

	public void setOnInnerCall(boolean onInnerCall)
	{
		this.onInnerCall = onInnerCall;
	}

	public GuideElement[] getGuideElement()
	{
		return (GuideElement[]) guideElementList.toArray(new GuideElement[guideElementList.size()]);
	}

	public void addGuideElement(GuideElement guideElement)
	{
		guideElementList.add(guideElement);
	}

	public Button[] getButton()
	{
		return (Button[]) buttonList.toArray(new Button[buttonList.size()]);
	}

	public void addButton(Button button)
	{
		buttonList.add(button);
	}

	public MenuOption[] getMenuOption()
	{
		return (MenuOption[]) menuOptionList.toArray(new MenuOption[menuOptionList.size()]);
	}

	public void addMenuOption(MenuOption menuOption)
	{
		menuOptionList.add(menuOption);
	}
}
