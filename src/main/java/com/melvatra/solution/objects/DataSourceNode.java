package com.melvatra.solution.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasources;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.view.ContainerNode;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.TreeNode;
import com.melvatra.solution.connection.ConnectionException;
import com.melvatra.solution.connection.ServerManager;
import com.melvatra.solution.model.objects.machine.Machine;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;

/**
 * Node represents melvatra connect dsm drivers, plugins and down links 
 */
public class DataSourceNode extends TreeNode
{
	
	public static final String IMPORT_PLUGIN_ID="com.melvatra.connect.importui";
		
	/**
	 * Resolved once when the class initialises, so the workspace descriptor must be available by
	 * then.
	 */
	private static final String DATASOURCES = ((Xfolder)WorkspaceManager.getDescriptor(19)).getName(); //$NON-NLS-1$
	
	/**
	 * Child filter bit flags, combined with "|". The default filter of 126 is 2+4+8+16+32+64,
	 * which leaves out columns and virtual tables.
	 */
	public static final int CHILDREN_IMPORTS  		        =2;
	public static final int CHILDREN_STORED_PROCEDURES      =4;
	public static final int CHILDREN_TABLES 			    =8;
	public static final int CHILDREN_VIEWS                  =16;
	public static final int CHILDREN_SYNONYMS               =32;
	public static final int CHILDREN_PROCEDURES             =64;
	public static final int CHILDREN_TABLES_COLUMN          =128;
	public static final int CHILDREN_VIRTUAL_TABLES			=256;
	
	/**
	 * 8|256 = 264.
	 */
	public static final int CHILDREN_ALL_TABLES             =CHILDREN_TABLES|CHILDREN_VIRTUAL_TABLES;
	public static final String TABLE_TYPE = "tableType";
	
	public boolean isDummyDataSource = false;

	//sets the remote children for expanding 
	private int children = 126;
	
	/**
	 * Starts empty and is only filled by reloadContent; getChildByName hands out this container.
	 */
	private TablesNode tables = new TablesNode(new Vector());
	private Machine machine = null;
	private Binding binding = null;
	/**
	 * Create datasource node
	 * @param datasource data source object
	 * @param parent tree node parent
	 */
	public DataSourceNode(Datasource datasource, ITreeNode parent ,Machine machine ,Binding binding)
	{
		super(datasource, parent);
		setLightIconName("icons.objects.datasourceLight16");
		this.machine=machine;
		this.binding = binding;
	}

	/**
	 * Test if the datasource is remote
	 * @return true if datasource is remote
	 */
	public boolean isRemote()
	{
		// Literal first, so a null type gives false. isSys and isVirtual throw on a null name or
		// type.
		return "REMOTE".equalsIgnoreCase(getDataSource().getType()); //$NON-NLS-1$
	}

	/**
	 * Test if the datasource is SYS
	 * @return true if datasource is SYS
	 */
	public boolean isSys()
	{
		return	getDataSource().getName().equalsIgnoreCase("SYS") &&  //$NON-NLS-1$
				getDataSource().getType().equalsIgnoreCase("DSM"); //$NON-NLS-1$
	}
	

	/**
	 * Test if the datasource is virtual
	 * @return true is datasource is virtual
	 */
	public boolean isVirtual()
	{
		return getDataSource().getType().equalsIgnoreCase("DSM"); //$NON-NLS-1$
	}

	public boolean isNotExtendedMetadata()
	{
		return getDataSource().getNoExtendedMetadata();
	}

	public boolean isLocalCopy()
	{
		return getDataSource().getLocalCopy();
	}

	public String getNodeIconName() {
	    // Dummy is checked first, so a dummy DSM datasource still shows the link icon.
	    if (isDummyDataSource()){
	        return "icons.objects.dslink16";
	    }else if (isRemote()){
	        return "icons.objects.dslink16";
	    } else if (this.isVirtual()){
	        return "icons.objects.virtualDatasource16" ;
	    } else { 
	    	return "icons.objects.datasource16" ;
	    }
	}
	
	/**
	 * Reloads datasource details
	 */
	public void reloadDatasource() throws UIException {
		// Reloads the binding of the nearest BindingNode ancestor from the server. Nothing
		// happens when there is none.
		BindingNode parent = getBindingNode();
		if (parent!=null){
			Binding binding = null;
			try {
				binding = ServerManager.getInstance().getBinding(machine, parent.getNodeName());
			} catch (ConnectionException e) {
				throw new UIException(e);
			}
			Datasources datasources = binding == null ? null : binding.getDatasources();
			if (datasources!=null){				
				for (Enumeration en = datasources.enumerateDatasource();en.hasMoreElements();){
					Datasource datasource =(Datasource)en.nextElement();
					// Matches by name ignoring case; the first match replaces this node's content.
					if (datasource.getName().equalsIgnoreCase(getNodeName())){
						setProperty("content",datasource);
						break;
					}
				}
			}
			
		}
		
	}	
	
	public Machine getMachine(){
	    return machine ;
	}
	
	/**
	 * Search for BindingNode up the tree
	 * No caching implemented here pay attention for not using this method 
	 * in any recursive function, or implement caching in every single object node
	 * @return BindingNode node object 
	 *
	 */
	private BindingNode getBindingNode() {
	    // Walks up the parents on every call, so the cost grows with tree depth.
	    for (ITreeNode p = getParent();p!=null;p=p.getParent()){
	        if (p instanceof BindingNode)
	            return (BindingNode)p;
	    }
	    return null;
	}
	
	public Binding getBindingObject(){
	    return binding;
	}
	
	/**
	 * May differ from getBindingObject, which returns the binding given at construction. This one
	 * returns null when no binding ancestor exists.
	 */
	public Binding getBinding(){
		BindingNode parent = getBindingNode();
		if (parent!=null){
			return parent.getBinding();
		}
		return null;
	}

	public Datasource getDataSource()
	{
		return (Datasource)getContent();
	}

	/**
	 * Sets the children filter
	 */	
	public void setChildrenFilter(int filter)
	{
		// hasChildren only tests for non-zero. getChildren does not look at the individual flags.
		this.children=filter;
	}
	
	/**
	 * Get children for expand node
	 * the table names are retrieved from the server and
	 * build the tables children 
	 */
	public List getChildren() throws UIException
	{
		// Tables are listed directly under this node, not through the tables container.
		Vector result = new Vector();
		Vector content = null;
		ITreeNode parent = this;		
		getTables(result, this);
		return result;
		
	}

	private void getTables(List content, ITreeNode parent) throws UIException {
	    List tableItems = null;
	    String[] tables = null;
	    try {
	        // Uses the binding given at construction and queries the server on every call.
	        tables = ServerManager.getInstance().getTables(machine, binding, getDataSource(), (String) null);
	    } catch (ConnectionException e) {
	        throw new UIException(e);
	    }
		if (tables!=null){
			for (int cnt=0;cnt<tables.length;cnt++){
				Table table = new Table();
				table.setName(tables[cnt]);
				TableNode tableNode = new TableNode(table,parent);
				content.add(tableNode);
			}
		};
    }


    /**
	 * Check if the node has children
	 * @return - if this node has children
	 */
	public boolean hasChildren()
	{
		return children!=0;
	}

	public boolean hasFilter()
	{
		return true;
	}

	/**
	 * represents tables virtual node
	 *  
	 *
	 */
	public class TablesNode extends ContainerNode{

		/**
		 * @param content
		 */
		public TablesNode(List content) {
			super("Tables", "icons.objects.tables16", content, DataSourceNode.this);//$NON-NLS-1$//$NON-NLS-1$
		}

		/**
		 * @throws UIException 
		 */
		public void reloadContent() throws UIException {
			// Clears the shared list in place, then refills it from the server.
			List content = (List)getContent();
			content.clear();
			getTables(content,this);	   			
		}		
	}
	
	
	/**
	 * Check if the node supports drag
	 * @return - if this node supports drag
	 */
	public boolean supportDrag(){		
		// A SYS datasource is never draggable, movable or copyable.
		if (isSys()){
			return false;
		} 

	    //check if the current window is configuration
		IWorkbench workbench = CommonPlugin.getInstance().getWorkbench();
		IViewPart view  = UIUtil.getActiveView(workbench);
		if (view==null){
		    return false;
		}
		    
		// Compares the exact class name, so a subclass of that view does not count.
		if (view.getClass().getName().equals("com.melvatra.connect.configuration.views.ConfigurationView")){ 
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the node supports move
	 * @return - if this node supports move
	 */
	public boolean supportMove() {
		
		if (isSys()){
			return false;
		} 
		//check if the current window is configuration
		IWorkbench workbench = CommonPlugin.getInstance().getWorkbench();
		IViewPart view  = UIUtil.getActiveView(workbench);
		if (view==null){
		    return false;
		}
		
		if (view.getClass().getName().equals("com.melvatra.connect.configuration.views.ConfigurationView")){ 
			return true;
		}
		return false;
	}
	
	/**
	 * Check if the node supports drop
	 * @param ob - the object to ckeck as droppable
	 * @return - if this node supports drop
	 */
	public boolean supportDrop(Object ob)	{
	    return false;
	}
	
	/**
	 * Check if the node supports copy
	 * @return - if this node supports copy
	 */
	public boolean supportCopy(){
	    if (isSys()){
			return false;
		} 
		return true;
	}

	/**
	 * Get the tables child if the name matches a tables folder name
	 * @param name - the name to check against children names
	 * @return - child node 
	 */
	public TreeNode getChildByName(String name) {
		
		// Descriptors are read on every call; name must not be null.
		final String tablesName = ((Xfolder)WorkspaceManager.getDescriptor(33)).getName();
		final String nativeTables = ((Xfolder)WorkspaceManager.getDescriptor(35)).getName();
		
		if (name.equals(tablesName) || name.equals(nativeTables)){
			return tables;			
		}else{
			return null;
		}
	}

    public boolean isDummyDataSource() {
        return isDummyDataSource;
    }

    public void setDummyDataSource(boolean isDummyDataSource) {
        this.isDummyDataSource = isDummyDataSource;
    }

	public TreeNode getNodeByPath(String path) {
		return null;
	}
	
	public String getNodeName() {
		return getDataSource().getName();
	}

/**
 * Same backslash-joined path scheme as the other nodes.
 */
public String getUniqueID() {
    if (getParent() == null){
        return getNodeName();
    } 
    return getParent().getUniqueID()+"\\"+getNodeName();//$NON-NLS-1$ //$NON-NLS-1$
}

}
