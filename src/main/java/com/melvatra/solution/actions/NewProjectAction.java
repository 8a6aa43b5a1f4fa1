/*
 * Asks the user for a new project's name and description and builds an ImplementationProject from
 * them. The project uses the first solution type and that type's alphabetically first datasource
 * key. The action then closes the active project and starts the new one later on the UI thread.
 * Cancelling the dialog ends the action and leaves the open project untouched. Workspace and
 * engine failures both show the same error dialog, with the exception message appended.
 */
package com.melvatra.solution.actions;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.solution.Project;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.solution.dialogs.NewProjectDialog;
import com.melvatra.solution.guide.engine.SolutionEngineException;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.plugin.SolutionType;

import java.util.TreeSet;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;

public class NewProjectAction extends ProjectAction
{
	public void run(IAction action)
	{

        try
        {
            // The dialog receives the current project list; reading it can throw the
            // WorkspaceException caught below.
            NewProjectDialog projectDialog = new NewProjectDialog(Display.getDefault().getActiveShell(), getProjectsList());
    		projectDialog.open();

    		Project project = projectDialog.getProject();

    		// A null project means the dialog was cancelled, so returning here keeps the active
    		// project open.
    		if (project == null)
            {
                return;
            }
            // The types are taken as the new-project page first offers them.
            SolutionType solutionType = SolutionPlugin.getDefault().getSolutionTypes()[0];
            // The TreeSet sorts the datasource keys so first() gives the lexically smallest, e.g.
            // keys {"Oracle", "DB2"} give "DB2"; an empty key set makes first() throw
            // NoSuchElementException.
            String projectType = (String) new TreeSet(solutionType.getDatasources().keySet()).first();
            // Declared final so the anonymous Runnable below can still read it when it runs after
            // this method has returned.
            final ImplementationProject info = new ImplementationProject();
            info.setName(project.getName());
            info.setDescription(project.getDescription());
            info.setParentSolutionType(solutionType.getType());
            info.setProjectType(projectType);
            info.setDatasourceDisplayName(projectType);
            info.setDatasourceType(solutionType.getDatasourceType(projectType).getType());
            info.setClientType("ETL"); //$NON-NLS-1$
            closeActiveProjectAndStart(new Runnable() {
                public void run()
                {
                    try
                    {
                        // The deployment mode is set before startNewProject so the new project
                        // starts under it.
                        SolutionManager.getInstance().setProjectMode(IDeploymentModes.THREE_MACHINES_STAGING_AREA);
                        SolutionManager.getInstance().startNewProject(info);
                    }
                    catch (SolutionEngineException e)
                    {
                        showError(Messages.getString("NewProjectAction.CANNOT_CREATE_PROJECT") + e.getMessage());
                    }
                }
            });
        }
        catch (WorkspaceException e)
        {
            showError(Messages.getString("NewProjectAction.CANNOT_CREATE_PROJECT") + e.getMessage());
        }
    }
}
