package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's variant bean of a table (castor element <code>variant</code>):
 * alternative column layouts, one <code>case</code> each.
 */
public class Variant
{
	private ArrayList caseList = new ArrayList();

	public Case[] get_case()
	{
		return (Case[]) caseList.toArray(new Case[caseList.size()]);
	}

	public void add_case(Case _case)
	{
		caseList.add(_case);
	}
}
