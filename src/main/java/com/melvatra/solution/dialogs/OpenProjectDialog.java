/*
 * A title-area dialog that lets the user pick one project name from a read-only drop-down. The
 * list passed to the constructor fills the combo in its iteration order, and the first entry is
 * preselected. On OK the combo text is copied into selection. A cancelled dialog leaves
 * getSelection returning null.
 */
package com.melvatra.solution.dialogs;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OpenProjectDialog extends TitleAreaDialog {

	private List projects;

	private Combo text;
	private String selection;

	/**
	 * @param parentShell
	 */
	public OpenProjectDialog(Shell parentShell, java.util.List projects) {
		super(parentShell);
		// Every element must be a String, because setInitialTextValues casts each one.
		this.projects = projects;
	}

	public String getSelection() {
		return selection;
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		setTitle(Messages.getString("OpenProjectDialog.OPEN_PROJECT")); //$NON-NLS-1$
		setMessage(Messages.getString("OpenProjectDialog.SELECT_PROJECT")); //$NON-NLS-1$

		createProjectBrowseRow(composite);

		return composite;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("OpenProjectDialog.OPEN_PROJECT")); //$NON-NLS-1$
	}

	protected void okPressed() {
		// The text is copied before super.okPressed closes the dialog, which disposes the combo.
		selection = text.getText();
		super.okPressed();
	}

	protected void cancelPressed() {
		super.cancelPressed();
	}

	/**
	 * Create the row for selecting one of the existing projects.
	 * 
	 * @param parent
	 *            The parent of the new group.
	 */
	private void createProjectBrowseRow(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		// Margins and spacing are in dialog units, so they scale with the dialog font.
		layout.marginHeight = convertVerticalDLUsToPixels(7);
		layout.marginWidth = convertHorizontalDLUsToPixels(7);
		layout.verticalSpacing = convertVerticalDLUsToPixels(4);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
		panel.setLayout(layout);
		panel.setLayoutData(new GridData(GridData.FILL_BOTH));
		panel.setFont(parent.getFont());

		// Label - Project
		Label label = new Label(panel, SWT.NONE);
		label.setText(Messages.getString("OpenProjectDialog.PROJECT")); //$NON-NLS-1$

		// Project selection
		text = new Combo(panel, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY | SWT.LEFT);

		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		setInitialTextValues(text);
		// With an empty list nothing is selected, and OK then stores the combo's empty text.
		if (text.getItemCount() > 0) text.select(0);
	}

	/**
	 * Fills the combo with the project names.
	 * 
	 * @param text
	 *            the combo to fill
	 */
	private void setInitialTextValues(Combo text) {
			// Adds names in the list's order; duplicates appear as separate entries.
			Iterator i = projects.iterator();
			while (i.hasNext()) {
				String name = (String) i.next();
				text.add(name);
			}
	}
}
