/*
 * Leaf tree node for a table column, named by its TableField. It never has children, and its ID
 * extends its parent's ID with a backslash.
 */
package com.melvatra.solution.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.TableField;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.TreeNode;

public class ColumnNode extends TreeNode{

	/**
	 * @param content
	 * @param parent
	 */
	public ColumnNode(TableField content, ITreeNode parent) {
		super(content, parent);
	}
	
	public TableField getColumn(){
		return (TableField)getContent();
	}
	
	public String getNodeName() {
		return getColumn().getName();
	}
	
	public boolean hasChildren() {
		return false;
	}
	
	public TreeNode getChildByName(String name) {
		return null;
	}
	
	public TreeNode getNodeByPath(String path) {
		return null;
	}

	public String getUniqueID() {
	    // There is no root case: e.g. a parent ID "M1\NAV\DS\T" and column "C" give
	    // "M1\NAV\DS\T\C".
	    return getParent().getUniqueID()+"\\"+getNodeName();//$NON-NLS-1$
	}
	
	public String getNodeIconName() {
	    return "icons.objects.column16";
	}
}
