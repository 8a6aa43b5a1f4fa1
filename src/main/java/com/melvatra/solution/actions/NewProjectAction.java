package com.melvatra.solution.actions;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.solution.Project;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.solution.dialogs.NewProjectDialog;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Shell;

public class NewProjectAction extends ProjectAction
{
	public void run(IAction action)
	{

        try
        {
            NewProjectDialog projectDialog = new NewProjectDialog(new Shell(), getProjectsList());
    		projectDialog.open();

    		Project project = projectDialog.getProject();

    		if (project == null)
            {
                return;
            }
        }
        catch (WorkspaceException e)
        {
            showError(Messages.getString("NewProjectAction.CANNOT_CREATE_PROJECT") + e.getMessage());
        }
    }
}
