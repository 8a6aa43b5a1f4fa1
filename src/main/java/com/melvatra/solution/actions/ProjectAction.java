/*
 * Base for the workbench project actions. It keeps the window passed to init and clears it on
 * dispose. It also offers shared helpers for reading the project list, showing error dialogs and
 * replacing the active project with a new one. Subclasses supply run, and selection changes have
 * no effect on these actions.
 */
package com.melvatra.solution.actions;

import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.solution.plugin.ProjectHandler;
import com.melvatra.solution.plugin.SolutionPlugin;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class ProjectAction extends Action implements IWorkbenchWindowActionDelegate
{
	/**
	 * Set by init and cleared by dispose, so it is null before init and after dispose.
	 */
	protected IWorkbenchWindow window;

    /**
     * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
     */
	public void init(IWorkbenchWindow window)
	{
		this.window = window;
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public abstract void run(IAction action);

    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction proxyAction, ISelection selection)
    {
    }

    protected List getProjectsList() throws WorkspaceException
    {
        ProjectHandler projectHandler = SolutionPlugin.getDefault().getProjectHandler();
        return projectHandler.getProjectsList();
    }

    protected void showError(String error)
    {
        // The title is a fixed literal rather than a Messages key, and the dialog is parented to
        // the active shell.
        MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", error);
    }

    /**
     * Leaves the open project as Close Project does, and starts the chosen one once the welcome
     * guide is back in a new engine.
     */
    protected void closeActiveProjectAndStart(Runnable start)
    {
        SolutionPlugin.getDefault().getProjectHandler().closeActiveProject();
        // asyncExec queues start for the UI thread after the current event finishes, so start only
        // ever runs after closeActiveProject has returned.
        Display.getDefault().asyncExec(start);
    }

    /**
     * @see IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose()
    {
        this.window = null;
    }
}
