package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's label bean: a titled group of guide elements.
 */
public class Label
{
	private String title;
	private boolean isExpanded;
	private boolean isBold;
	private ArrayList guideElementList = new ArrayList();

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public boolean getIsExpanded()
	{
		return isExpanded;
	}

	public void setIsExpanded(boolean isExpanded)
	{
		this.isExpanded = isExpanded;
	}

	public boolean getIsBold()
	{
		return isBold;
	}

	public void setIsBold(boolean isBold)
	{
		this.isBold = isBold;
	}

	public GuideElement[] getGuideElement()
	{
		return (GuideElement[]) guideElementList.toArray(new GuideElement[guideElementList.size()]);
	}

	public void addGuideElement(GuideElement guideElement)
	{
		guideElementList.add(guideElement);
	}
}
