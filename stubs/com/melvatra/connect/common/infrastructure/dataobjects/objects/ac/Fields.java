package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's column list of a table, case or group (castor element
 * <code>fields</code>): its items in document order.
 */
public class Fields
{
	private ArrayList fieldsItemList = new ArrayList();

	public FieldsItem[] getFieldsItem()
	{
		return (FieldsItem[]) fieldsItemList.toArray(new FieldsItem[fieldsItemList.size()]);
	}

	public int getFieldsItemCount()
	{
		return fieldsItemList.size();
	}

	public void addFieldsItem(FieldsItem fieldsItem)
	{
		fieldsItemList.add(fieldsItem);
	}
}
