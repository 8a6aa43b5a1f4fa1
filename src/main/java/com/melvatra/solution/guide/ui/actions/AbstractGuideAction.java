/*
 * Base for JFace actions that carry a working object through abstract accessors and report
 * failures in an error dialog on the active shell.
 */
package com.melvatra.solution.guide.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractGuideAction extends Action {

	protected  void showError(String message) {
		MessageDialog.openError( Display.getDefault().getActiveShell(), "Error", message);
	}

	public abstract Object getWorkingObject();

	public abstract void setWorkingObject(Object  reposItem);
}
