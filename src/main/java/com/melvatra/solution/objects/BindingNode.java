/*
 * Tree node for a server binding whose children are its datasources. They are fetched again from
 * ServerManager each time getChildren runs, for the stored machine and this binding, and each
 * becomes a DataSourceNode. Its ID is its parent's ID plus a backslash and the binding name.
 */
package com.melvatra.solution.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.TreeNode;
import com.melvatra.solution.connection.ConnectionException;
import com.melvatra.solution.connection.ServerManager;
import com.melvatra.solution.model.objects.machine.Machine;

import java.util.List;
import java.util.Vector;

public class BindingNode extends TreeNode{

	/**
	 * The machine is used for the server call and is handed on to each child DataSourceNode.
	 */
	private Machine machine = null;
	
	/**
	 * @param content
	 * @param parent
	 */
	public BindingNode(Binding content, ITreeNode parent ,Machine machine) {
		super(content, parent);
		this.machine=machine;
	}
	
	public Binding getBinding(){
		return (Binding)getContent();
	}
	
	public TreeNode getChildByName(String name) { 
		return null;
	}
	
	/**
	 * @throws UIException 
	 */
	public List getChildren() throws UIException {
		List result = new Vector();
		Datasource[] dsArr = null;
		try {
		    dsArr = ServerManager.getInstance().getDatasources(machine, getBinding());
		} catch (ConnectionException e) {
		    // Connection failures reach the tree as UIException; a null datasource array gives an
		    // empty list.
		    throw new UIException(e);
		}
		if (dsArr!=null){
			for (int cnt=0;cnt<dsArr.length;cnt++){
				DataSourceNode dsNode = new DataSourceNode(dsArr[cnt],this,machine,getBinding());
				result.add(dsNode);
			};
		};
		return result;
	};
	
	public boolean hasChildren() {
		// Always reports children so the node can be expanded before the server is asked.
		return true;
	}
	
	public TreeNode getNodeByPath(String path) {
		return null;
	}
	
	public String getNodeName() {
		return getBinding().getName();
	}

	public String getUniqueID() {
	    // A root binding's ID is just its name; under a parent with ID "M1", binding "NAV" gives
	    // "M1\NAV".
	    if (getParent() == null){
	        return getNodeName();
	    } 
	    return getParent().getUniqueID()+"\\"+getNodeName();//$NON-NLS-1$
	}
	
	public String getNodeIconName() {
	    return "icons.objects.binding16";
	}
}
