/*
 * Lets the user adjust a Metadata object's tables in the import editor against the solution's
 * server datasource. applyCommand finds the server binding and the datasource the solution names,
 * builds an import model from the first import manager, writes its state to a temporary workspace
 * file, opens the editor on it with the metadata's table list, and broadcasts OPEN_EDITOR. The
 * editor listener later stores the metadata under the target key, clears the MetadataModified
 * semaphore and broadcasts CLOSE_EDITOR. init and setTargetKey must be called before applyCommand,
 * since the listener reads both the model and the key.
 */
package com.melvatra.solution.model.objects.metadata;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.events.InternalEvent;
import com.melvatra.connect.common.ui.events.InternalEventsListener;
import com.melvatra.connect.common.ui.view.objects.BindingNode;
import com.melvatra.connect.common.ui.view.objects.DataSourceNode;
import com.melvatra.connect.common.ui.view.objects.ImportNode;
import com.melvatra.connect.common.utilities.IImportManagerInfo;
import com.melvatra.connect.imports.engine.IImportModel;
import com.melvatra.connect.importui.ImportEditor;
import com.melvatra.connect.importui.ImportUtil;
import com.melvatra.connect.importui.editor.EditorInput;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.events.NotificationManager;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.ui.GuideEvent;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

public class CustomizeImportTask implements IControl{

	private IImplementationModel model = null;
	/**
	 * Looked up at construction and may be null, so every broadcast checks it first.
	 */
	private NotificationManager notificationManager = NotificationManagerHandler.getInstance().getNotificationManager("GUIDE");
	/**
	 * Kept as a field so the listener, which runs after applyCommand returns, updates the same
	 * object.
	 */
	private Metadata metadata = null;
	/**
	 * Key the listener passes to updateObject; null if setTargetKey was never called.
	 */
	private String targetKey = null;

	public CustomizeImportTask() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.melvatra.solution.tasks.common.control.IControl#init(com.melvatra.guide.objects.IImplementationModel)
	 */
	public void init(IImplementationModel model) {
		this.model = model;	
	}
	
	public void setTargetKey(String targetKey){
		this.targetKey = targetKey;
	}
	/* (non-Javadoc)
	 * @see com.melvatra.solution.tasks.common.control.IControl#applyCommand(java.lang.Object)
	 */
	public void applyCommand(Object objectTarget) 
	throws StepControlException{
		metadata = (Metadata) objectTarget;
		Solution solution = null;
		try{
			solution = (Solution) model.getObject("/Solution");
			String bindingPath = BindingNode.getFolderPath(solution.getServerMachineName(),solution.getServerBinding());
			Binding binding = (Binding) WorkspaceManager.getObject(bindingPath);
			if (binding != null && binding.getDatasources()!=null){
				String dsName= solution.getServerDatasource();
				Datasource ds = null;
				Datasource dsArr[] = binding.getDatasources().getDatasource();
				// Case-insensitive linear search where the first match wins, so a solution
				// datasource "sales" matches one named "SALES".
				for (int i=0; i<dsArr.length; i++){
					if (dsArr[i].getName().equalsIgnoreCase(dsName)){
						ds = dsArr[i];
						break;
					}
				}
				if (ds == null){
					throw new StepControlException(Messages.getString("CustomizeImportTask.IMPORT_DATASOURCE_NOT_FOUND"));	 //$NON-NLS-1$
				}
				String dsPath = DataSourceNode.getFolderPath(bindingPath,ds);
				// The file name is fixed, so every run targets the same path and replaces the
				// previous file.
				String importPath = ImportNode.getObjectPath(dsPath,"tempImportFile"); //$NON-NLS-1$
				IImportManagerInfo[] info = ImportUtil.getImportManagers(ds);
				// With no import manager for the datasource itself, managers are looked up for a
				// throwaway datasource of type ADD-DISAM; if that also yields none, the step
				// fails.
				if (info == null || info.length==0){
					Datasource disamDs = new Datasource();
		            disamDs.setType("ADD-DISAM"); //$NON-NLS-1$
		            info = ImportUtil.getImportManagers(disamDs);
		            if (info == null || info.length==0){
		                throw new StepControlException(Messages.getString("CustomizeImportTask.nullinfo")); //$NON-NLS-1$
		            }
				}
				IFile file = null;
	            // Only the first available manager is used.
	            IImportModel importModel = ImportUtil.getImportModel(info[0],dsPath,"tempImportFile"); //$NON-NLS-1$
	            if (importModel ==null){
	                throw new StepControlException(Messages.getString("CustomizeImportTask.IMPORT_MODEL_NOT_FOUND")); //$NON-NLS-1$
	            }
	            importModel.save();
	            // Any file left at the fixed path is deleted first so the new file holds only this
	            // run's import state.
	            if (WorkspaceManager.resourceExist(importPath)){
	                WorkspaceManager.deleteObject(importPath);
	            }
	            file = WorkspaceManager.createObject(importPath, 24, importModel.getImportState());
	            
				EditorInput input = new EditorInput(file,null); 
	            input.setSolutionImport(true);
	            input.setEditManipulator(true);
	            input.setTablesList(metadata.getConnectTableList());
	            ImportEditor importEditor = (ImportEditor) UIUtil.openEditor(input,"com.melvatra.connect.importui.ImportEditor"); //$NON-NLS-1$
	            // Runs later on editor events, after applyCommand has returned, so its errors can
	            // only be logged through showError, not thrown to the caller.
	            importEditor.addEditorListener(new InternalEventsListener(){
	                public void eventOccured(InternalEvent e){
	                    if (e.getType() == InternalEvent.DONE_EVENT){
	                        try {
	                            // A failed update or match is logged but does not stop the rest:
	                            // the semaphore is still cleared and CLOSE_EDITOR still broadcast.
	                            model.updateObject(getTargetKey(),metadata);
	                            MetadataVerifier.matchMetadataWithStagingArea(model);
	                        } catch (ImplementationModelException e3) {	                            
	                            showError(e3);
	                        }
	                        Semaphore semaphore = null;
							try {
								semaphore = (Semaphore) model.getObject("/Solution/Semaphores/Semaphore@name='MetadataModified'");
							} catch (ImplementationModelException e2) {
								semaphore = null;
							}
	                        if (semaphore != null)
	                        	semaphore.setSelectedValue("false"); //$NON-NLS-1$
	     
	                        if (notificationManager != null)
	                        	notificationManager.broadcastEvent(new GuideEvent(this, GuideEvent.CLOSE_EDITOR));
	                    }
	                    else{
	                        // Every other editor event is forwarded with its own type.
	                        if (notificationManager != null)
	                        	notificationManager.broadcastEvent(new GuideEvent(this, e.getType()));
	                    }
	                }
	            });	
	            if (notificationManager != null)
	            	notificationManager.broadcastEvent(new GuideEvent(this, GuideEvent.OPEN_EDITOR));
			}
			else{
				throw new StepControlException(Messages.getString("CustomizeImportTask.CANNOT_LOAD_BINDING")); //$NON-NLS-1$
			}
		} catch (ImplementationModelException e) {
			throw new StepControlException(e);
		} catch (WorkspaceException e) {
			throw new StepControlException(e);
		} catch (UIException e) {
			throw new StepControlException(e);
		}
	}

	/**
	 * Logs through CommonPlugin with the exception's message; protected so a subclass can change
	 * how listener errors are reported.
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
	
	private String getTargetKey(){
		return targetKey;
	}
}
