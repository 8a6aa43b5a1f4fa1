/*
 * Workbench action that closes the active project through the plugin's shared project handler.
 */
package com.melvatra.solution.actions;

import com.melvatra.solution.plugin.SolutionPlugin;

import org.eclipse.jface.action.IAction;

public class CloseProjectAction extends ProjectAction
{

    public void run(IAction action)
    {
        SolutionPlugin.getDefault().getProjectHandler().closeActiveProject();
	}
}
