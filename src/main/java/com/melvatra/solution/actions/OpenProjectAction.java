/*
 * Lets the user pick an existing project and opens it, closing the active project first. When
 * there is nothing to pick, two checks show an information message instead of an empty dialog: one
 * for no projects at all and one for an empty list in the current workspace. Engine failures while
 * starting the chosen project are shown in an error dialog.
 */
package com.melvatra.solution.actions;

import com.melvatra.solution.dialogs.OpenProjectDialog;
import com.melvatra.solution.guide.engine.SolutionEngineException;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.plugin.ProjectHandler;
import com.melvatra.solution.plugin.SolutionPlugin;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class OpenProjectAction extends ProjectAction
{

    public void run(IAction action)
    {
        ProjectHandler projectHandler = SolutionPlugin.getDefault().getProjectHandler();
        /** check if there are any projects to open */
        if(projectHandler.isProjectListEmpty()) {
            displayNoProjectsMessage();
            return;
        }
        /** check if there are any projects to open on current workspace */
        List projectList = projectHandler.getProjectsList();
        if(projectList.size() == 0) {
            displayNoProjectsMessage();
            return;            
        }
        OpenProjectDialog openProjectDlg = new OpenProjectDialog(Display.getDefault().getActiveShell(), projectList);
		openProjectDlg.open();

		final String selectedProject = openProjectDlg.getSelection();
		// A null selection means the dialog was cancelled, so the active project stays open.
		if (selectedProject == null)
        {
            return;
        }
		// selectedProject is final so this Runnable, queued for the UI thread, can use it after
		// run has returned.
		closeActiveProjectAndStart(new Runnable() {
			public void run()
			{
				try
				{
					SolutionManager.getInstance().startExistingProject(selectedProject);
				}
				catch (SolutionEngineException e)
				{
					showError(e.getMessage());
				}
			}
		});
	}

    private void displayNoProjectsMessage()
    {
        // The null parent shell gives a dialog with no owning window.
        MessageDialog.openInformation(null, Messages.getString("OpenProjectAction.OPEN_PROJECT"),
          Messages.getString("OpenProjectAction.NO_PROJECTS"));
    }
}
