package com.melvatra.solution.model.objects.metadata;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.components.MachineInfoPanel;
import com.melvatra.connect.common.ui.components.Messages;
import com.melvatra.connect.common.ui.events.InternalEvent;
import com.melvatra.connect.common.ui.events.InternalEventsListener;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.TreeContentProvider;
import com.melvatra.connect.common.ui.view.objects.DatasourceShortcutNode;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.connection.ConnectionException;
import com.melvatra.solution.connection.ServerManager;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.dataelement.DataElement;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.objects.BindingNode;
import com.melvatra.solution.objects.DataSourceNode;
import com.melvatra.solution.objects.MachineNode;
import com.melvatra.solution.objects.TableNode;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

/**
 * This class represents the page where the user can select tables. The
 * class contains a composite which displays the tree for the machine
 * together with the selection controls. <br>
 * <br>
 * 
 */

public class SelectTablesForm extends AbstractGuideComposite {

	// maintain a list for the machine nodes
	private List              machineNodes = new Vector();
	// the main composite. This contains the entire tree and selection controls
	private SelectMetaDataObjectsComposite main          = null;
	// machine platform
	private String            machinePlatform = null;
	// the working metadata object
	private Object            workingObject   = null;
	protected String datasourceType =null;
	private MachineInfoPanel panel = null;
	private String machineName = "";
	private boolean editable = false;
	
	private Button checkUseLocalHost;
	private Text address = null;
	private Button find = null;
	private Text port = null;
	private boolean isDefaultPort = true;
	private ModifyListener modifyListener = null;

	/** A reference to the server implementation model */
    private IImplementationModel model;
	private Label lblPort;
	private Label lblIpAddress;

	
	/**
	 * Performs object initialization and display main UI.
	 * 
	 * @param parent
	 *            The parent composite
	 * @param machinePlatform
	 * @param datasourceType
	 */
	public SelectTablesForm(Composite parent, String machinePlatform,String datasourceType) {
		super(parent);

		this.machinePlatform = machinePlatform;
		this.datasourceType = datasourceType;
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// The machine group is created before the tree composite, so the GridLayout places it
		// above the tree.
		createMachineGroup();

		main = new SelectMetaDataObjectsComposite(this, SWT.NONE, false, true) {
			// set the machine nodes as the default content 
			protected List getInitialContent() {
				return SelectTablesForm.this.getInitialContent();
			}

			// we can set a filter for the tree, but in this case we don't have one 
			// so we return null 
			protected ViewerFilter getTreeFilter() {
				return SelectTablesForm.this.getTreeFilter();
			}

			// this is the content provider for the tree. 
			protected TreeContentProvider getTreeContentProvider() {
				// The provider holds this form's machineNodes list, so getMachine and getMachines
				// change the tree by refilling that list and then calling initialize and
				// refreshTree.
				return new TreeContentProvider(machineNodes, false) {
					// Filters the children shown under a node: under a binding
					// only datasources of the current type and datasource shortcuts remain
					protected List tuneContent(ITreeNode _parent,List children) {
						// check the type of the node : MachineNode or
						// binding.
						if (_parent instanceof MachineNode) {
							for (int cnt = 0; cnt < children.size(); cnt++) {
								ITreeNode node = (ITreeNode) children.get(cnt);
								
							}
						} else if (_parent instanceof BindingNode) {
							List res = new Vector();
							for (int cnt = 0; cnt < children.size(); cnt++) {
								if(children.get(cnt) instanceof DataSourceNode){
									DataSourceNode dsNode =(DataSourceNode) children.get(cnt);
									String type = dsNode.getDataSource().getType();
									// getDatasourceType() is read on each call, so a type changed
									// by setObject or getMachines applies to the next expansion.
									// When the type is null, equalsIgnoreCase returns false and no
									// datasource node is kept.
									if(type.equalsIgnoreCase(getDatasourceType())){
										// Children filter 1 << 3 (value 8) is set only on
										// datasources that pass the type check.
										dsNode.setChildrenFilter(DataSourceNode.CHILDREN_TABLES);
										res.add(dsNode); 
									}
								}
								// Shortcuts are kept whatever their type, because the type check
								// applies only to DataSourceNode.
								if(children.get(cnt) instanceof DatasourceShortcutNode) {
									DatasourceShortcutNode dsNode = (DatasourceShortcutNode)children.get(cnt);
									res.add(dsNode); 
								}
							}
							// leave only these nodes as children for binding
							return res;
						}
						return children;
					}
				};
			}

			// Select which nodes we can select in the tree. 
			// In this case we can select only tables. 
			protected boolean isNodeAccepted(ITreeNode _node) {
				return SelectTablesForm.this.isNodeAccepted(_node);
			}
		}; // main

		// Any event from the tree composite revalidates the page. The page is valid only while the
		// selection list has entries.
		main.addInternalEventsListener(new InternalEventsListener() {
			public void eventOccured(InternalEvent _event) {
				fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, validate());
			}
		});

	}
	private void changeUseLocalHostState(boolean isEnable) {
		address.setEnabled(isEnable);
		port.setEnabled(isEnable);
		find.setEnabled(isEnable);
		
		lblIpAddress.setEnabled(isEnable);
		lblPort.setEnabled(isEnable);
		
	}
	private Composite createMachineGroup() {
		final Group machineGroup = new Group(this, SWT.NONE);
		machineGroup.setBackground(getBackground());

		machineGroup.setText(Messages.getString("MachineInfoPanel.machineTxt"));//$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		machineGroup.setLayoutData(gridData);
		machineGroup.setLayout(layout);

		Composite composite = new Composite(machineGroup, SWT.NONE);
		composite.setBackground(getBackground());
		GridLayout comLayout = new GridLayout(1, false);
		// editable is still false here, since only its initializer assigns it. When editable,
		// three columns hold the label, text and button; otherwise two hold the label and text.
		comLayout.numColumns = editable ? 3 : 2;
		comLayout.marginWidth = 0;
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		composite.setLayout(comLayout);

		lblIpAddress = new Label(composite, SWT.LEFT);
		lblIpAddress.setBackground(getBackground());
		lblIpAddress.setText(Messages.getString("MachineInfoPanel.physicalAddressTxt"));//$NON-NLS-1$
		lblIpAddress.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING |
											(editable ? GridData.VERTICAL_ALIGN_BEGINNING : GridData.VERTICAL_ALIGN_CENTER)));

		if (editable) {
			address = new Text(composite, SWT.BORDER);
			address.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					fireModificationEvent();

					if (!address.getText().equals("")){
						find.setText("Add");
					} else{
						find.setText(Messages.getString("MachineInfoPanel.browseTxt"));//$NON-NLS-1$
					}
				}
			});

			address.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			registerInfopops(address, "address"); //$NON-NLS-1$
		}

		if (editable) {

			find = new Button(composite, SWT.PUSH);
			find.setText(Messages.getString("MachineInfoPanel.browseTxt")); //$NON-NLS-1$
			find.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e) {
					// Address and port together look up one machine, port alone scans for
					// machines, and no port shows an error. The port text must hold an integer, or
					// Integer.parseInt throws NumberFormatException.
					if(!address.getText().equals("") && !port.getText().equals(""))
						getMachine(address.getText(),Integer.parseInt(port.getText()));
					else if (!port.getText().equals(""))
						getMachines();
					
					else MessageDialog.openError(new Shell(), Messages.getString("SelectTablesForm.MISSING_PARAMETERS"), Messages.getString("SelectTablesForm.INSERT_SEARCH_PARAMETERS"));
				}
			});
			find.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL| GridData.VERTICAL_ALIGN_BEGINNING));

		}
		else {

			address = new Text(composite, SWT.BORDER);
			address.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			address.setEditable(false);
		}
		

		lblPort = new Label(composite, SWT.NONE);
		lblPort.setText(Messages.getString("MachineInfoPanel.defaultPortTxt")); //$NON-NLS-1$
		lblPort.setBackground(this.getBackground());
		port = new Text(composite, SWT.BORDER);
		port.setText(String.valueOf(WorkspaceManager.DEFAULT_MACHINE_PORT));
		port.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		port.getAccessible().addAccessibleListener(new AccessibleAdapter() {
			public void getName(AccessibleEvent e) {
				e.result = "Port"; //$NON-NLS-1$
			}
		});

		if (editable) {
			modifyListener = new ModifyListener() {

				public void modifyText(ModifyEvent e) {
					// Any user edit to the port marks it as no longer the default.
					isDefaultPort = false;
					fireModificationEvent();
				}

			};
			port.addModifyListener(modifyListener);

			port.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent e) {

				}

				public void focusLost(FocusEvent e) {
					// an empty port falls back to the default port
					if (port.getText().equals("")) { //$NON-NLS-1$
						// The listener is detached while the default is written, so that write
						// does not set isDefaultPort to false. It is attached again right after.
						port.removeModifyListener(modifyListener);
						isDefaultPort = true;
						port.setText(new Integer(WorkspaceManager.DEFAULT_MACHINE_PORT).toString());
						port.addModifyListener(modifyListener);
					}

				}
			});

		}
		if (editable)
			new Label(machineGroup, SWT.NONE); //separator

		// When not editable the port is read-only, and no modify or focus listener is attached to
		// it.
		port.setEditable(editable);

		return machineGroup;
	}
  

	
	/**
	 * Constructor without machine platform and datasource type.
	 * 
	 * @param parent	The parent composite
	 */
	public SelectTablesForm(Composite parent) {
		this(parent, null,null);
	}

	

	/**
	 * setImplementationModel must come first, since model is dereferenced here. If the lookup
	 * fails, datasourceType keeps its previous value.
	 */
	public void setObject(Object _workingObject) {
		workingObject = _workingObject;
		try {
			DataElement dataSource = (DataElement) model.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'");
			datasourceType = dataSource.getDataElementType();
		} catch (ImplementationModelException e) {
			e.printStackTrace();
		}


	}

	public void onActivate() {

		// The working object must be a Metadata, or the cast throws ClassCastException.
		Metadata metadata = (Metadata) workingObject;
		// Tables chosen earlier go back into the selection list as TableNodes without a parent,
		// and the page is reported valid at once.
		if (!metadata.getConnectTableList().isEmpty()) {
			//user has selected tables
			
			fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true);
			Vector vec = new Vector();
			main.clearList();
			for (int i = 0; i < metadata.getConnectTableList().size(); i++) {
				vec.add(new TableNode((Table)metadata.getConnectTableList().get(i),null));
			}
			main.addToList(vec);
			main.refreshList(); 
		}
		// The tree is rebuilt on every activation, after the list has been restored.
		main.initialize();
		main.refreshTree();
		
		super.onActivate();
	}

	/**
	 * Loads the server machine from the model into the address and port
	 * fields and reads its bindings.
	 */
	public void loadServerMachineInfo() {

		Machine machine = null;
		try {
			machine = (Machine) model.getObject("/Solution/Machines/Machine@name='ServerMachine'");
			setLayout(new GridLayout());
		} catch (final ImplementationModelException e1) {
			// Shown once the page is set up, as this runs while the page is being built.
			getDisplay().asyncExec(new Runnable() {
				public void run() {
					showError(e1.getMessage(), e1);
				}
			});
			return;
		}

		// The machine name is preferred over the IP address. A port of -1 means none, and the
		// field falls back to 2551.
		if (machine.getName() != null)//machine name
			address.setText(machine.getName());

		else if (machine.getIpAddress() != null)
			address.setText(machine.getIpAddress());


		if (machine.getPort() != -1)//machine port
			port.setText("" + machine.getPort());
		else 
			port.setText(String.valueOf(WorkspaceManager.DEFAULT_MACHINE_PORT));
		
		// Reads the machine's bindings and replaces the tree content with this machine.
		getMachine(machine);
	}

	public boolean validate() {
		// return true if anything has been selected
		return (main != null && !main.isListEmpty());
	}

	public Object getWorkingObject() {
		if (main != null && workingObject instanceof Metadata) {
			Table table = null;
			TableNode node = null;	
			DataSourceNode dataSourceNode = null;
			Datasource dataSource = null;
			Metadata metadata = (Metadata) workingObject;
			// The table list is rebuilt from the current selection on every call, so tables that
			// are no longer selected are dropped.
			metadata.getConnectTableList().clear();
			
			for (int i = 0; i < main.getSelection().size(); i++) {
				if (main.getSelection().get(i) instanceof TableNode) {
						
					node = (TableNode) main
						.getSelection().get(i);
					dataSourceNode = (DataSourceNode)node.getParent();
					table = null;
					// Tables under a datasource node are read from the server; a TableNode with no
					// parent is a table of the metadata already, kept as it is.
					if (dataSourceNode == null) {
						metadata.addConnectTable((Table) node.getContent());
					}
					else {
						dataSource = (Datasource)dataSourceNode.getContent();
						try {
							table = ServerManager.getInstance().getTable
											(dataSourceNode.getMachine(), 
													 dataSourceNode.getBindingObject(), 
													 		dataSource,
													 		 node.getNodeName());
						} catch (ConnectionException e) {
							showError(e.getMessage(),e);
						}
						// a table the server no longer has is not added
						if (table != null)
							metadata.addConnectTable(table);
					}
				
				}
			}
			// Both semaphores are reset to "false" after the tables are stored. A semaphore
			// missing from the model is skipped.
			Semaphore semaphore = null;
			try {
				semaphore = (Semaphore)model.getObject("/Solution/Semaphores/Semaphore@name='MetadataModified'");
			} catch (ImplementationModelException e) {
				semaphore=null;
			}
			if (semaphore!=null) {
				semaphore.setSelectedValue("false");
			}
			semaphore = null;
			try {
				semaphore = (Semaphore)model.getObject("/Solution/Semaphores/Semaphore@name='ServerMachineRedefined'");
			} catch (ImplementationModelException e) {
				semaphore=null;
			}
			if (semaphore!=null) {
				semaphore.setSelectedValue("false");
			}
			return metadata;
		}
		// Returns null when the tree composite is absent or the working object is not a Metadata.
		return null;
	}

	public Object[] getControlArguments() {
		return null;
	} 

	// this is where we set the default content,
	// in our case we need the machine nodes 
	protected List getInitialContent() {
		List result = new Vector();

		for (int cnt = 0; cnt < machineNodes.size(); cnt++) {
			MachineNode node = (MachineNode) machineNodes.get(cnt);
			// Children filter 1 << 1 (value 2) is applied to every machine node shown at the root.
			node.setChildrenFilter(MachineNode.CHILDREN_BINDINGS);
			result.add(node);
		}
		return result;
		
	}

	

	// we can filter out some nodes so they will not be 
	// selectable, in our case it's null
	protected ViewerFilter getTreeFilter() {
		return null;
	}

	// we will select only tables
	protected boolean isNodeAccepted(ITreeNode _node) {
		if (_node instanceof TableNode) { 
			return true;
		}
		return false;
	}

	
	
	private void getMachine(String i_machineName,int port) {
		Machine searchMachine = new Machine();
		// The same text is used as both the IP address and the name of the machine searched for.
		searchMachine.setIpAddress(i_machineName);
		searchMachine.setName(i_machineName);
		searchMachine.setPort(port);
		
		getMachine(searchMachine);
	}
		
	
	private void getMachine(Machine machine) {
		Binding[] bindings = null;
		try {
			ServerManager srvMan = ServerManager.getInstance();
			Element bindingsElm = srvMan.getBindings(machine);
			List bindingsList = srvMan.getBindingsFromDOM(bindingsElm);
			bindings = new Binding[bindingsList.size()];
			int i = 0;
			for (Iterator iter = bindingsList.iterator(); iter.hasNext();) {
				String bindingName = (String) iter.next();
				bindings[i] = new Binding();
				bindings[i].setName(bindingName);
				i++;
			}
	
		if (bindings != null) {
			// On success the tree shows only this machine. A ConnectionException leaves
			// machineNodes as they were.
			machineNodes.clear();
			MachineNode node = new MachineNode(machine, null);
	
			main.updateControls();
			machineNodes.add(node);
			
			main.initialize();
			main.refreshTree();
		}
		} catch (final ConnectionException e) {
			// Shown once the page is set up, as loadServerMachineInfo runs while it is being built.
			getDisplay().asyncExec(new Runnable() {
				public void run() {
					showError(e.getMessage(), e);
				}
			});
		}
	}

	private void getMachines() {
		DataElement dataElement;
		try {
			dataElement = (DataElement)model.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'");
		} catch (ImplementationModelException e1) {
			e1.printStackTrace();
			return;
		}
		// The datasource type is refreshed from the model before scanning, so the tree's type
		// filter uses the current value.
		datasourceType = dataElement.getDataElementType();
		// clear the previous machines before adding new ones
		machineNodes.clear();
		Machine[] machines = null;
		if (!port.getText().equals("")) {
			
			try {
				// Each machine found on the port becomes a root node. Previously selected tables
				// are then restored into the list, as in onActivate.
				machines = ServerManager.getInstance()
						.getMachines(Integer.parseInt(port.getText()));
				
				for (int i = 0; i < machines.length; i++) {
					MachineNode node = new MachineNode(machines[i], null);
					machineNodes.add(node);
				}
				
				Metadata metadata = (Metadata) workingObject;
				if (!metadata.getConnectTableList().isEmpty()) {
					//user has selected tables
					
					Vector vec = new Vector();
					main.clearList();
					for (int i = 0; i < metadata.getConnectTableList().size(); i++) {
						vec.add(new TableNode((Table)metadata.getConnectTableList().get(i),null));
					}
					main.addToList(vec);
					main.refreshList(); 
				}
				
				main.initialize();
				main.refreshTree();
			} catch (ConnectionException e) {
				showError(e.getMessage(), e);
				return;
			}
		}
		else
			MessageDialog.openError(this.getShell(),	Messages.getString("SelectTablesForm.MISSING_PORT"),Messages.getString("SelectTablesForm.INSERT_PORT_NUMBER") );
	}

	public void setImplementationModel(IImplementationModel model) {
        this.model = model;
        // Setting the model loads the server machine and queries its bindings at once, so the
        // model must be set before setObject is called.
        loadServerMachineInfo();
	}

	protected String getDatasourceType() {
		return datasourceType;
	}

}
