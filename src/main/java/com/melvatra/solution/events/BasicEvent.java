/*
 * Base event pairing an EventObject source with an int type code; toString maps that code back to
 * a constant name using the array a subclass returns from getFields.
 */
package com.melvatra.solution.events;

import java.lang.reflect.Field;
import java.util.EventObject;

public abstract class BasicEvent extends EventObject{
	private int type;

	/**
	 * @param source
	 */
	public BasicEvent(Object source, int type) {
		super(source);
		this.type = type;
	}
	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return type;
	}

	
	protected abstract Field[] getFields();
	
	public String toString() {
		Field[] fields = getFields();
		//find the type
		int i = 0;
		String type = getType() + "";
		try {
			while(i < fields.length && fields[i].getInt(fields[i].getName()) != getType()) i++;
			type = fields[i].getName();
		} 
		catch(Exception e) {}
		
		// get event class name (without package prefix)
		String className = this.getClass().getName();
		className = className.substring(className.lastIndexOf('.') + 1);
		
		return className + " : type='" + type + "' source=" + this.getSource();
	}
}
