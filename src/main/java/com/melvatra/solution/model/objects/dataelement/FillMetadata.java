/*
 * Refreshes the server machine's data element metadata with table names fetched from the server,
 * as a step control run on a data element. applyCommand does the work only for relational data
 * sources: it converts the element's config map to a Config, sets the element type to the source's
 * type ID, clears the capture and filter tables of the staging area named CDCStagingArea, then
 * calls setMetadataTables. That method fetches the names inside a progress runnable through the
 * static tableNames field, which every call shares, and replaces the metadata's connect tables
 * only when at least one name comes back.
 */
package com.melvatra.solution.model.objects.dataelement;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Config;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.connection.ServerManager;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.metadata.Metadata;
import com.melvatra.solution.model.objects.stagingarea.StagingArea;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.jdom.Element;

public class FillMetadata implements IControl {

	private IImplementationModel model;
	private static String[] tableNames;
	private Machine serverMachine;
	private ImplementationProject project;
	private Config config;
	protected String datasourceType;
	private DataElement dataElement;

	
	public FillMetadata() {
		
	}
	/**
	 * Must be called before applyCommand, which reads every object through this model.
	 */
	public void init(IImplementationModel model) {
		this.model		 = model;		
	}

	public void setTargetKey(String targetKey) {
    }

    public void applyCommand(Object objectTarget) throws StepControlException {
    	try {
			project = (ImplementationProject)model.getObject( "ImplementationProject@name='#id#'");
		} catch (ImplementationModelException e1) {
			throw new StepControlException(e1);
		}
		// Non-relational projects return before the target is cast, leaving the data element and
		// metadata untouched.
		if (!SolutionPlugin.getDefault().getDataSourceInfo(project.getDatasourceType()).isRelational())
				return; 
		dataElement = (DataElement) objectTarget;
		
		try {
			serverMachine = (Machine)model.getObject( "/Solution/Machines/Machine@name='ServerMachine'");
		} catch (ImplementationModelException e) {
			throw new StepControlException(e);
		}
        Element configXml = new Element("config");
        if (dataElement.getConfig() != null) {
           for  (Iterator i=dataElement.getConfig().keySet().iterator();i.hasNext();) {
               String  key = (String) i.next();
               String value = (String)dataElement.getConfig().get(key);
               configXml.setAttribute(key,value);
           }
        }
       try {
		config = (Config) XMLUtil.convertJDomToCastor(configXml, Config.class
				.getName());
	} catch (XMLParsingException e) {
		 throw new StepControlException(e);
	}
		
		datasourceType  = SolutionPlugin.getDefault().getDataSourceInfo(project.getDatasourceType()).getTypeID();
		// The element type is overwritten with the type ID of the project's data source on every
		// run.
		dataElement.setDataElementType(datasourceType);
		
		Metadata metadata;
		StagingArea stagingArea = null;
		try {
			metadata = (Metadata)model.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'/Metadata");
		} catch (ImplementationModelException e) {
			throw new StepControlException(e);
		}		
        
        try {
			stagingArea = (StagingArea)model.getObject("/Solution/Machines/Machine@name='ServerMachine'/StagingArea@name='CDCStagingArea'");
		} catch (ImplementationModelException e1) {
			throw new StepControlException(e1);
		}
		// Old capture and filter table selections are emptied before the table list is refreshed.
		if(stagingArea!=null){
			if (stagingArea.getConnectCaptureTable()!=null)
				stagingArea.getConnectCaptureTable().clear();
			if (stagingArea.getFilterTableList()!=null)
				stagingArea.getFilterTableList().clear();
		}
		setMetadataTables(metadata, serverMachine, dataElement);
	}
	
	/**
	 * Resolves the machine, data element and metadata by extending one path step by step, ending
	 * at .../DataElement@name='DataElement'/Metadata, and returns that metadata after refreshing
	 * it.
	 */
	public static  Metadata setMetadataTables(IImplementationModel model) throws ImplementationModelException{

		String objString = "/Solution/Machines/Machine@name='ServerMachine'" ;
		Machine serverMachine = (Machine)model.getObject( objString);
		objString += "/DataElement@name='DataElement'" ;
		DataElement dataElement = (DataElement)model.getObject(  objString);
		objString += "/Metadata" ;
		Metadata metadata = (Metadata)model.getObject( objString);
		setMetadataTables(metadata, serverMachine, dataElement);

		return metadata;

	}
    
    public static void setMetadataTables(Metadata metadata, Machine machine, DataElement dataElement){
			
    	final Machine threadMachine = machine;
    	final DataElement threadDataElement = dataElement;
	  	 // Reset before each fetch so that a failed or empty fetch leaves the metadata's existing
	  	 // tables in place.
	  	 tableNames = new String[0];
	  	 
	  	 

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor)
					throws InvocationTargetException {
				try {
					monitor.beginTask(Messages.getString("FillMetadata.RETRIEVING_TABLES"), 120);
					// Any failure, including one from the server call, is wrapped in
					// InvocationTargetException, and monitor.done runs in every case.
					tableNames =  ServerManager.getInstance()
									.getTables(threadMachine,threadDataElement);					
				} catch (Exception e) {
					throw new InvocationTargetException(e);
					
				} finally {
					monitor.done();
				}
			}
		};

		try {
			WorkspaceManager.run(op, false);
		} catch (WorkspaceException e) {
			// A workspace failure is shown in an error dialog and the metadata is left as it was.
			MessageDialog.openError(null,
					Messages.getString("FillMetadata.DEFINE_DATA_ELEMENT"), //$NON-NLS-1$
					e.getMessage());
			return;
		}

		// The metadata and its connect table list must be non-null here; three names, for example,
		// give exactly three new tables that replace the old list.
		if (tableNames.length > 0) {
			metadata.getConnectTableList().clear();
			for (int i=0;i< tableNames.length;i++){
				Table table = new Table(); 
				table.setName (tableNames[i]);
				metadata.addConnectTable(table);	
			}
		}

	}

	/**
	 * Returns null; this control exposes no object or element of its own.
	 */
	public Object getObject() {
		return null;
	}

	public Element getObjectElement() {
		return null;
	}
}
