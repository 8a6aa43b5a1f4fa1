/*
 * Shows a machine as a tree node whose children are fetched from a server only when asked for.
 * getChildren reads the children bitmask. When the bindings bit is set, it either returns the
 * Bindings folder node or, if folders are hidden, calls loadChildNodes to fetch binding names
 * through ServerManager and wrap each one as a BindingNode. The inner ContainerNodeEx folders pass
 * their own type to the same loadChildNodes and fill their own content lists. AdapterDefNode is a
 * leaf tied to a workspace path, and it reads its adapter definition through WorkspaceManager when
 * asked.
 */
package com.melvatra.solution.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.view.ContainerNode;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.PathTreeNode;
import com.melvatra.connect.common.ui.view.TreeNode;
import com.melvatra.solution.connection.ConnectionException;
import com.melvatra.solution.connection.ServerManager;
import com.melvatra.solution.model.objects.machine.Machine;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.w3c.dom.Element;

public class MachineNode extends TreeNode {
	/**
	 * Single-bit flags that can be OR-ed into the mask given to setChildrenFilter; for example
	 * CHILDREN_BINDINGS | CHILDREN_USERS is 2 | 8 = 10.
	 */
	public static final int CHILDREN_BINDINGS = (1<<1);
	public static final int CHILDREN_DAEMONS = (1<<2);
	public static final int CHILDREN_USERS = (1<<3);
	public static final int CHILDREN_ADAPTERS_DEF = (1<<4);
	public static final int CHILDREN_WORKSPACES = (1<<5);
	/**
	 * The default mask enables all five flags (2+4+8+16+32 = 62), so hasChildren is true until the
	 * filter is replaced.
	 */
	private int children = CHILDREN_BINDINGS | CHILDREN_DAEMONS | CHILDREN_USERS | CHILDREN_ADAPTERS_DEF | CHILDREN_WORKSPACES;
	
	/**
	 * Each MachineNode makes its own folder nodes up front, each over its own empty Vector, which
	 * becomes the list that folder fills when it loads.
	 */
	private Bindings bindings = new Bindings(new Vector());
	private Daemons daemons = new Daemons(new Vector());
	private Users users = new Users(new Vector());
	private AdapterDef adapterDefs = new AdapterDef(new Vector());
	private Workspaces workspaces = new Workspaces(new Vector());
	
	/**
	 * Icon keys; getNodeIconName returns only icon, and the setters below replace these values.
	 */
	private String icon = "icons.objects.machine16";
	private String iconDown = "icons.objects.machineDown16";
	private String iconOffline = "icons.objects.machineOffline16";
	
	private boolean isLiveMachine;
	
	
	public MachineNode(Machine machine, ITreeNode parent) {
		super(machine, parent);
	}
	
	public Machine getMachine() {
		// The cast relies on the content given to the constructor being a Machine.
		return (Machine)getContent();
	}
	
	public boolean getIsLiveMachine() {
		return this.isLiveMachine;
	}
	

	/* (non-Javadoc)
	 * @see com.melvatra.connect.common.ui.view.ITreeNode#getNodeIconName()
	 */
	public String getNodeIconName() {
		return this.icon;
	}
	
	/* (non-Javadoc)
	 * @see com.melvatra.connect.common.ui.view.ITreeNode#getChildren()
	 */
	public List getChildren() throws UIException {
		// A new list is built on every call, so nothing is cached between calls.
		Vector result = new Vector();
		List container = null;
		// With folders hidden, BindingNodes get this machine node as their parent instead of the
		// Bindings folder.
		ITreeNode parent = this;
		
		// Only the bindings bit is checked here; when it is clear the returned list is empty.
		if((children & CHILDREN_BINDINGS) == CHILDREN_BINDINGS){
			// getShowFolders chooses between grouping the bindings under the Bindings folder and
			// listing them directly under the machine.
			if(getShowFolders()) {
				result.add(bindings);
			} else {
				//Lazy loading
				container = result;
				try {
					loadChildNodes(CHILDREN_BINDINGS, parent, container);
				}
				catch(ConnectionException ce) {
					// A connection failure is shown in an error dialog and the list is returned
					// without bindings, instead of throwing.
					MessageDialog.openError(
						null,
						Messages.getString("MachineNode.CONNECTION_ERROR"),
						ce.getMessage());
				}
			}
		}

		return result;
	}

	public boolean hasChildren() {
		// Depends only on the filter mask, so the tree can show an expander without contacting the
		// server.
		return (children != 0);
	}
	
	
	/**
	 * Load child nodes.
	 */
	private void loadChildNodes(int type, ITreeNode parent, List container) throws ConnectionException {
		// Dispatches on a single flag value, not a combined mask; a type with no case leaves the
		// container unchanged.
		switch(type) {
			case CHILDREN_BINDINGS: 
				Binding[] bindings = null;
				ServerManager srvMan = ServerManager.getInstance();
				// Two steps: fetch the bindings element for this machine from the server, then
				// pull the binding names out of that DOM as strings.
				Element bindingsElm = srvMan.getBindings(getMachine());
				List bindingsList = srvMan.getBindingsFromDOM(bindingsElm);

				// One Binding per name, with only its name set, in list order.
				bindings = new Binding[bindingsList.size()];
				int i = 0;
				for(Iterator iter = bindingsList.iterator() ; iter.hasNext() ;) {
					String element = (String)iter.next();
					bindings[i] = new Binding();
					bindings[i].setName(element);
					i++;
				}
				// Bindings named ACADMIN are left out whatever their case, so "acadmin" is skipped
				// too; the others are added in the order they were fetched.
				if(bindings != null){
					for(int cnt = 0 ; cnt < bindings.length ; cnt++) {
						// The parent comes from the caller: this machine node when folders are
						// hidden, or the Bindings folder when it loads itself.
						BindingNode n = new BindingNode(bindings[cnt], parent, this.getMachine());
						if(!n.getNodeName().equalsIgnoreCase("ACADMIN")) {
							container.add(n);
						}
					}
				}
				break;		
		}
	}
	
	//Children nodes which will load content by lazy strategy
	private class ContainerNodeEx extends ContainerNode {
		/**
		 * Set after the first successful load, so hasChildren triggers a fetch only once;
		 * getChildren still reloads on every call.
		 */
		private boolean loaded = false;
		/**
		 * Holds one of the CHILDREN_* flags, and loadChildNodes uses it to pick what to fetch.
		 */
		private int type = -1;
		
		protected ContainerNodeEx(int type, String name, String icon, List content, ITreeNode parent) {
			super(name, icon, content, parent);
			this.type = type;
		}
		
		public List getChildrenList() {
			// The content list given to the constructor is also the child list that loadChildNodes
			// writes into.
			return (List)getContent();
		}
		
		public List getChildren() throws UIException {
			// Cleared first so that expanding the folder again does not duplicate entries.
			getChildrenList().clear();
			try {
				loadChildNodes(type, this, getChildrenList());
			}
			catch(ConnectionException ce) {
				// Here a connection failure becomes a UIException for the caller, unlike the outer
				// getChildren, which shows a dialog.
				throw new UIException(ce);
			}
			// Only reached after a successful load, so after a failure the next hasChildren call
			// tries again.
			loaded = true;
			return super.getChildren();
		}
		
		public boolean hasChildren() {
			// A folder cannot know whether it has children without loading them; for example, a
			// Bindings folder whose only binding is ACADMIN ends up empty.
			if(!loaded) {
				try {
					getChildren();
				}
				catch(UIException uie) {
					// A failure is logged as a warning and reported as no children, so the
					// exception does not reach the tree.
					CommonPlugin.log(IStatus.WARNING, uie.getMessage(), uie);
					return false;
				}
			}
			return super.hasChildren();
		}
		
		//Reload node content
		public void reloadContent() throws UIException {
			// Refills the list like getChildren, but leaves the loaded flag alone and returns
			// nothing.
			List content = getChildrenList();
			content.clear();
			
			try {
				loadChildNodes(type, this, content);
			}
			catch(ConnectionException ce) {
				throw new UIException(ce);
			}
		}
	}
	
	public class Bindings extends ContainerNodeEx {
		public Bindings(List content) {
			super(CHILDREN_BINDINGS, "Bindings", "icons.objects.bindings16", content, MachineNode.this);
		}
	}
	
	public class Users extends ContainerNodeEx {
		public Users(List content) {
			super(CHILDREN_USERS, "Users", "icons.objects.users16", content, MachineNode.this); 
		}
	}
	
	public class AdapterDef extends ContainerNodeEx {
		public AdapterDef(List content) {
			super(CHILDREN_ADAPTERS_DEF, "Adapter Definitions", "icons.objects.adapters16", content, MachineNode.this); 
		}
	}
	
	public class Daemons extends ContainerNodeEx {
		public Daemons(List content) {
			super(CHILDREN_DAEMONS, "Daemons", "icons.objects.daemons16", content, MachineNode.this); 
		}
	}
	
	public class Workspaces extends ContainerNodeEx {
		public Workspaces(List content) {
			super(CHILDREN_WORKSPACES, "Workspaces", "icons.objects.workspace16", content, MachineNode.this); 
		}
	}
	
	public void setChildrenFilter(int filter) {
		// Replaces the whole mask: setChildrenFilter(0) makes hasChildren false, and
		// setChildrenFilter(CHILDREN_BINDINGS) keeps only the bindings.
		children = filter;
	}
	
	public void setIcon(String i) {
		this.icon = i;
	}
	public void setIconDown(String i) { 
		this.iconDown = i;
	}
	public void setIconOffline(String i) { 
		this.iconOffline = i;
	}
	
	/* (non-Javadoc)
	 * @see com.melvatra.connect.common.ui.view.ITreeNode#getChildByName(java.lang.String)
	 */
	public TreeNode getChildByName(String name) {
		// Matches folder names without regard to case, and matches the adapter definitions folder
		// by the literal "adapterDefs"; returns null when nothing matches.
		if(name.equalsIgnoreCase(bindings.getNodeName())) {
			return bindings;
		} else if(name.equalsIgnoreCase(users.getNodeName())) {
			return users;
		} else if(name.equalsIgnoreCase(daemons.getNodeName())) {
			return daemons;
		} else if(name.equalsIgnoreCase("adapterDefs")) {
			return adapterDefs;
		} else if(name.equalsIgnoreCase(daemons.getNodeName())) {
			return daemons;
		} else if(name.equalsIgnoreCase(workspaces.getNodeName())) {
			return workspaces;
		}
		return null;
	}
	
	public class AdapterDefNode extends PathTreeNode {
		
		/**
		 * Name and extension of one workspace descriptor joined together; it is worked out once
		 * for each AdapterDefNode when that node is created.
		 */
		public final String ADAPTER_DEF_FILE_NAME = 
			((Xfile)WorkspaceManager.getDescriptor(41)).getName() + ((Xfile)WorkspaceManager.getDescriptor(41)).getExtName();
		
		public final String ADAPTER_DEFS = ((Xfolder)WorkspaceManager.getDescriptor(40)).getName();
		
		private com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef adapter = null;
		

		/**
		 * @param path
		 * @param parent
		 */
		public AdapterDefNode(String path, ITreeNode parent) {
			// The path names the definition in the workspace that getAdapter and reloadAdapter
			// read.
			super(path, parent,"icons.objects.adapter16");
		}
		
		public com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef getAdapter() {
			return adapter;
		}
		
		//This method implements lazy loading, i.e. if value is null then load model object
		public com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef getAdapter(boolean load) throws UIException {
			// With load false, the cached value is returned, which may be null; once loaded, later
			// calls reuse it without reading again.
			if(load && adapter == null) {
				try {
					adapter = (com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef)WorkspaceManager.getObject(getPath());
				} catch (WorkspaceException we) {
					throw new UIException(we);
				}
			}
			return adapter;
		}
		
		public com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef reloadAdapter() throws UIException{
			try {
				// Always reads again and replaces the cache; if the read throws, the previous
				// cached value stays.
				adapter = (com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef)WorkspaceManager.getObject(getPath());
			} catch (WorkspaceException we) {
				throw new UIException(we);
			}
			return adapter;
		}
		
		/* (non-Javadoc)
		 * @see com.melvatra.connect.common.ui.view.PathTreeNode#getFileExtension()
		 */
		protected String getFileExtension() {
			return ((Xfile)WorkspaceManager.getDescriptor(41)).getExtName();
		}
		
		/**
		 * @see com.melvatra.connect.common.ui.view.ITreeNode#hasChildren()
		 */
		public boolean hasChildren() {
			// An adapter definition node is always a leaf.
			return false;
		}
	}
	
	public TreeNode getNodeByPath(String path) {
		return null;
	}
	
	
	public String getNodeName() {
		return ((Machine)getContent()).getName(); 
	}
	
	public String getUniqueID() {
		// The unique ID is the machine's IP address, or an empty string when there is no content
		// or no address.
		if(getContent() != null && ((Machine)getContent()).getIpAddress() != null) {
			return ((Machine)getContent()).getIpAddress();
		}
		return "";
	}
	
}
