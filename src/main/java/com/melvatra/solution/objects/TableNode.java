/*
 * Wraps a Table as a tree node whose children are ColumnNodes for its fields. The children are
 * built on the first getChildren call and then kept in columns, so CHILDREN_COLUMNS must be set
 * through setChildrenFilter before that call, or an empty list is kept. loadColumns flattens the
 * nested field structure depth-first. Visible fields become columns, and it descends into variant
 * cases and into groups whose two dimensions are both zero. Unique IDs join the ancestors' IDs
 * with backslashes.
 */
package com.melvatra.solution.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Case;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.FieldsItem;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Group;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Variant;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.TreeNode;

import java.util.List;
import java.util.Vector;

/**
 * This is TableNode class in tree
 */
public class TableNode extends TreeNode {
	
	public static final int CHILDREN_COLUMNS = (1<<1);
	
	/**
	 * Defaults to 0, so hasChildren is false and getChildren gives an empty list until a filter is
	 * set.
	 */
	private int children = 0;
	/**
	 * Null means not built yet; once built, a later filter change does not rebuild the list.
	 */
	private Vector columns = null;
	
	public TableNode(Table content, ITreeNode parent) {
		super(content, parent);
	}
	
	public boolean equals(Object obj) {
		if(obj instanceof TableNode){
			// Two TableNodes are equal when their names match exactly, even if they sit under
			// different parents.
			return ((TableNode)obj).getNodeName().equals(getNodeName());
		}
		return super.equals(obj);
	}
	
	public String getNodeIconName() {
		return "icons.objects.table16";
	}
	
	public Table getTable() {
		return (Table)getContent();
	}
	
	public TreeNode getChildByName(String name) {
		return null;
	}
	
	public TreeNode getNodeByPath(String path) {
		return null;
	}
	
	public String getNodeName() {
		return getTable().getName();
	}
	
	public boolean hasChildren() {
		return (children != 0);
	}
	
	public List getChildren() throws UIException {
		if(columns == null) {
			//build children from filter/content
			columns = new Vector();
			List container = null;
			ITreeNode parent = this;
			Table table = getTable();
			if((children & CHILDREN_COLUMNS) == CHILDREN_COLUMNS){
				container = columns;
				// A table with no fields element is treated as having no items.
				FieldsItem[] items = table.getFields() != null ? table.getFields().getFieldsItem() : null;
				if(items != null){
					loadColumns(container, items);
				}
			}
		}
		return columns;
	}
	
	private void loadColumns(List container, FieldsItem[] items) {
		// Items are visited in order and nested fields are added where they occur, so the column
		// order follows the declaration order.
		for(int cnt = 0 ; cnt < items.length ; cnt++) { //FIELDS
			//Get actual column nodes		
			if(items[cnt].getField() != null && !items[cnt].getField().getHidden()) {
				//This is a single field
				container.add(new ColumnNode(items[cnt].getField(), this)); //load field node
			}
				
			else if(items[cnt].getVariant() != null){
				// Reached when an item has no field or only a hidden one; each case's fields are
				// loaded recursively into the same flat container.
				Variant variant = items[cnt].getVariant();
				//This variant has 0..N cases
				Case[] caseArray = variant.get_case();
				for (int i = 0; i < caseArray.length; i++) {
					FieldsItem[] caseItems = caseArray[i].getFields() != null ? caseArray[i].getFields().getFieldsItem() : null ;//each case has FIELDS list
					if(caseItems != null) {
						//Fields in variant/case are loaded like normal fields
						loadColumns(container, caseItems);						
					}
				}	
			}
			else if(items[cnt].getGroup() != null && items[cnt].getGroup().getDimension1() == 0 && items[cnt].getGroup().getDimension2() == 0) {
				//This is a group
				Group group = items[cnt].getGroup();
				// Only groups with both dimensions zero reach here; a group with a nonzero
				// dimension adds no columns.
				FieldsItem[] groupItems = group.getFields() != null ? group.getFields().getFieldsItem() : null; //each group has FIELDS list
				if(groupItems != null) 
					loadColumns(container, groupItems);
			}
		}	
	}
	
	/**
	 * Changing the filter after the columns are built changes hasChildren but not what getChildren
	 * returns.
	 */
	public void setChildrenFilter(int filter) {
		children = filter;
	}
	
	public int getChildrenFilter() {
		return children;
	}
	
	/**
	 * Unique path built from the parent's unique ID and this node's name.
	 * 
	 * @see com.melvatra.connect.common.ui.view.ITreeNode#getUniqueID()
	 */
	public String getUniqueID(){
		// A table with no parent uses just its name; with a parent whose ID is "M1" and the name
		// "ORDERS" the result is "M1\ORDERS".
		if(getParent() == null)
			return getNodeName();
		return getParent().getUniqueID() + "\\" + getNodeName();
	}

}
