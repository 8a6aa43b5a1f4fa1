/*
 * Gets an import file for a Metadata object, opens it in the import editor and, once editing is
 * done, loads the resulting table definitions back into the metadata. applyCommand uses the file
 * path stored on the metadata when there is one; otherwise it finds the solution's server
 * datasource and runs the new-import wizard to create a file. It records the file path on the
 * metadata, registers an editor listener and broadcasts OPEN_EDITOR. On a done event the listener
 * reads output/metadata.xml beside the import file, replaces the table list, updates the model
 * under the target key and clears the MetadataModified semaphore. init and setTargetKey must be
 * called first.
 */
package com.melvatra.solution.model.objects.metadata;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.InternalEvent;
import com.melvatra.connect.common.ui.events.InternalEventsListener;
import com.melvatra.connect.common.ui.forms.wizards.FormWizardDialog;
import com.melvatra.connect.common.ui.view.objects.BindingNode;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.connect.importui.ImportEditor;
import com.melvatra.connect.importui.editor.EditorInput;
import com.melvatra.connect.importui.wizards.NewImportWizard;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.events.NotificationManager;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.ui.GuideEvent;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.FormColors;
import org.jdom.Document;
import org.jdom.Element;

public class ImportTask implements IControl{

	/**
	 * May be null, so every broadcast checks it first.
	 */
	private NotificationManager notificationManager = NotificationManagerHandler.getInstance().getNotificationManager("GUIDE");
	private IImplementationModel model = null;
	private Metadata metadata = null;
	private String targetKey = null;
	/**
	 * Set by applyCommand and read again by the listener to locate the output folder beside the
	 * file.
	 */
	private IFile importFile = null;
	
	public ImportTask() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.melvatra.solution.tasks.common.control.IControl#init(com.melvatra.guide.objects.IImplementationModel)
	 */
	public void init(IImplementationModel object) {
		model = object;
	}

	public void setTargetKey(String targetKey){
		this.targetKey = targetKey;
	}
	/* (non-Javadoc)
	 * @see com.melvatra.solution.tasks.common.control.IControl#applyCommand(java.lang.Object)
	 */
	public void applyCommand(Object objectTarget) 
	throws StepControlException {
		metadata = (Metadata) objectTarget;
		Solution solution = null;
		try{
			solution = (Solution) model.getObject("/Solution");
			ImplementationProject project = (ImplementationProject) model.getObject("/ImplementationProject@name='#id#'");//$NON-NLS-1$
			// A null or empty stored path means no import exists yet, so the wizard creates one;
			// otherwise the stored file is reused.
			if (metadata.getImportFilePath() == null || metadata.getImportFilePath().length()<=0){
				String machineName = solution.getServerMachineName();
				String bindingPath = BindingNode.getFolderPath(machineName,solution.getServerBinding());
				Binding binding = (Binding) WorkspaceManager.getObject(bindingPath);
				if (binding == null || binding.getDatasources()==null){
					throw new StepControlException(Messages.getString("ImportTask.CANNOT_LOAD_BINDING")); //$NON-NLS-1$
				}
				Datasource ds = null;
				Datasource dsArr[] = binding.getDatasources().getDatasource();
				// Case-insensitive search; the first datasource whose name matches the solution's
				// server datasource is used.
				for (int i=0; i<dsArr.length; i++){
					if (dsArr[i].getName().equalsIgnoreCase(solution.getServerDatasource())){
						ds = dsArr[i];
						break;
					}
				}
				if (ds == null){
					throw new StepControlException(Messages.getString("ImportTask.CANNOT_IMPORT_DATASOURCE")); //$NON-NLS-1$
				}
				NewImportWizard wiz = new NewImportWizard(ds, bindingPath,true);
				// The shell and colours exist only for the dialog and are disposed on both the
				// cancel and the normal path.
				Shell shell = new Shell();
				FormColors colors = new FormColors(shell.getDisplay());
				FormWizardDialog dialog = new FormWizardDialog(shell, wiz,colors);
				// 1 = dialog cancelled
		        if (dialog.open() == Window.CANCEL) {
		        	colors.dispose();
		        	shell.dispose();
		        	// Cancelling aborts the step before any editor opens.
		        	throw new StepControlException(Messages.getString("ImportTask.ImportCanceled")); //$NON-NLS-1$
		        }
	    		colors.dispose();
	    		shell.dispose();
	    		importFile = wiz.getImportFile();
	
			}
			else{
				importFile = WorkspaceManager.getFile(metadata.getImportFilePath());
			}
			// The editor opens before the path is recorded, so a UIException here leaves the
			// metadata's path untouched.
			EditorInput input = new EditorInput(importFile,null,null); 
	        input.setSolutionImport(true);
	        
	        ImportEditor importEditor = (ImportEditor) UIUtil.openEditor(input,"com.melvatra.connect.importui.ImportEditor"); //$NON-NLS-1$
	        String metadataPath = importFile.getFullPath().toOSString();
	        // Stored before editing finishes, so a later applyCommand on the same Metadata reopens
	        // this file instead of running the wizard.
	        metadata.setImportFilePath(metadataPath);
	        
	        importEditor.addEditorListener(new InternalEventsListener(){
				public void eventOccured(InternalEvent e){
					if (e.getType() == InternalEvent.DONE_EVENT){
						String metadataPath= importFile.getFullPath().toOSString();
						// Drops the file name: with '/' as separator, "/proj/imp/a.imp" becomes
						// "/proj/imp", and the read below targets "/proj/imp/output/metadata.xml".
						metadataPath = metadataPath.substring(0,metadataPath.lastIndexOf(File.separator));
						Object metadataFile = null;
						try {
							// The object returned here is cast to InputStream for parsing.
							metadataFile = WorkspaceManager.getObject(metadataPath + File.separator + "output" + File.separator + "metadata.xml");	 //$NON-NLS-1$ //$NON-NLS-2$
						} catch (WorkspaceException e1) {
						    showError(e1);
						    return;
						}
		                // The tables are read into a new list first, so a failed load or parse keeps
		                // the table list and the semaphore as they were.
		                List newTables = new Vector();
						try {
							Document doc = XMLUtil.convertInputStreamToJDom((InputStream) metadataFile);
							Element elem = doc.getRootElement();
							elem = elem.getChild("tables"); //$NON-NLS-1$
							List tables = elem.getChildren("table"); //$NON-NLS-1$
							// Each table element under the root's tables child is converted to a
							// Table; any XMLParsingException abandons the whole load.
							for (int i=0; i<tables.size(); i++){
							    Table table = (Table) XMLUtil.convertJDomToCastor((Element)tables.get(i),Table.class.getName());
							    newTables.add(table);
							}
							// The existing list is refilled in place rather than replaced, so
							// other holders of that list see the new tables.
							metadata.getConnectTableList().clear();
							metadata.getConnectTableList().addAll(newTables);
	                        try {
	                            // The model update, event 41 and the semaphore below follow only a
	                            // successful parse and update.
	                            model.updateObject(getTargetKey(),metadata);
	                            MetadataVerifier.matchMetadataWithStagingArea(model);
	                        } catch (ImplementationModelException e3) {	                            
	                            showError(e3);
	                            return;
	                        }
	                        

	                        if (notificationManager != null)
	                        	notificationManager.broadcastEvent(new GuideEvent(this, GuideEvent.CLOSE_EDITOR));
						
						} catch (XMLParsingException e2) {	
							showError(e2);
							return;
						}
				        Semaphore semaphore = null;
						try {
							semaphore = (Semaphore) model.getObject("/Solution/Semaphores/Semaphore@name='MetadataModified'");
						} catch (ImplementationModelException e2) {
							semaphore = null;
						}
				        // A missing semaphore is skipped silently.
				        if (semaphore != null)
				        	semaphore.setSelectedValue("false"); //$NON-NLS-1$

					}
					else{
				        // Other editor events are forwarded with their own type.
				        if (notificationManager != null)
				        	notificationManager.broadcastEvent(new GuideEvent(this, e.getType()));
					}
				}
	        });	
        
	        if (notificationManager != null)
	        	notificationManager.broadcastEvent(new GuideEvent(this, GuideEvent.OPEN_EDITOR));
		} catch (ImplementationModelException e) {
			throw new StepControlException(e);
		} catch (WorkspaceException e) {
			throw new StepControlException(e);
		} catch (UIException e) {
			throw new StepControlException(e);
		}
	}
	
    /**
     * Logs through CommonPlugin with the exception's message; the listener uses it because it
     * cannot throw to applyCommand's caller.
     */
    protected void showError(Exception e){
        CommonPlugin.log(IStatus.OK,e.getMessage(),e);
    }
	/* (non-Javadoc)
	 * @see com.melvatra.solution.tasks.common.control.IControl#getObject()
	 */
	public Object getObject() {
		// This step produces no object.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.melvatra.solution.tasks.common.control.IControl#getObjectElement()
	 */
	public Element getObjectElement() {
		return null;
	}

	/**
	 * @return Returns the targetKey.
	 */
	public String getTargetKey() {
		return targetKey;
	}
}
