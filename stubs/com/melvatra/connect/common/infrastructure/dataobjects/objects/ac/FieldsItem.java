package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's item of a column list: one <code>field</code>, <code>variant</code>
 * or <code>group</code> element, whichever this item holds (the others are null).
 */
public class FieldsItem
{
	private Object choiceValue;

	/**
	 * The field, variant or group this item holds.
	 */
	public Object getChoiceValue()
	{
		return choiceValue;
	}

	public void setChoiceValue(Object choiceValue)
	{
		this.choiceValue = choiceValue;
	}

	public TableField getField()
	{
		return choiceValue instanceof TableField ? (TableField) choiceValue : null;
	}

	public Variant getVariant()
	{
		return choiceValue instanceof Variant ? (Variant) choiceValue : null;
	}

	public Group getGroup()
	{
		return choiceValue instanceof Group ? (Group) choiceValue : null;
	}
}
