package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's condition bean: boolean operations in postfix order.
 */
public class Condition
{
	private ArrayList operationList = new ArrayList();

	public BooleanOperation[] getOperation()
	{
		return (BooleanOperation[]) operationList.toArray(new BooleanOperation[operationList.size()]);
	}

	public void addOperation(BooleanOperation operation)
	{
		operationList.add(operation);
	}
}
