package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's implementation plan bean (castor root element
 * <code>implementationPlan</code>): the model, the plan's menu options and its guides. The source text
 * is kept at run time only.
 */
public class ImplementationPlan
{
	private String name;
	private String project;
	private boolean saveIt;
	private String source;
	private Model model;
	private ArrayList menuOptionList = new ArrayList();
	private ArrayList guideList = new ArrayList();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getProject()
	{
		return project;
	}

	public void setProject(String project)
	{
		this.project = project;
	}

	public boolean getSaveIt()
	{
		return saveIt;
	}

	public void setSaveIt(boolean saveIt)
	{
		this.saveIt = saveIt;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public Model getModel()
	{
		return model;
	}

	public void setModel(Model model)
	{
		this.model = model;
	}

	public MenuOption[] getMenuOption()
	{
		return (MenuOption[]) menuOptionList.toArray(new MenuOption[menuOptionList.size()]);
	}

	public void addMenuOption(MenuOption menuOption)
	{
		menuOptionList.add(menuOption);
	}

	public Guide[] getGuide()
	{
		return (Guide[]) guideList.toArray(new Guide[guideList.size()]);
	}

	public Guide getGuide(int index)
	{
		return (Guide) guideList.get(index);
	}

	public void addGuide(Guide guide)
	{
		guideList.add(guide);
	}
}
