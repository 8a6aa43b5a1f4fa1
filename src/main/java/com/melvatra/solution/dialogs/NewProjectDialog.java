/*
 * A title-area dialog that collects the name and description of a new project. The name is checked
 * on every edit, in this order: not empty, accepted by the workspace as a project name, and not
 * already in the list of existing names. The OK button is enabled only while the name passes. On
 * OK the name is checked once more, and a Project is built from both fields. getProject returns
 * null unless the dialog closed through OK.
 */
package com.melvatra.solution.dialogs;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.solution.Project;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class NewProjectDialog extends TitleAreaDialog {

    /**
     * The workspace is fetched when the dialog is built and is used only for name rules.
     */
    private IWorkspace workspace = ResourcesPlugin.getWorkspace();
	private List projects;

    private Text nameField;
    private Text descField;
    
    /**
     * Stays null until okPressed accepts the input.
     */
    Project project = null;
    
	public NewProjectDialog(Shell parentShell, java.util.List projects) {
		super(parentShell);		
		this.projects = projects;
	}

    /**
     * Runs the full name check on each edit of the name field and enables or disables OK to match.
     */
    private Listener nameModifyListener = new Listener() {
        public void handleEvent(Event e) {
            setPageComplete(validatePage());
        }
    };
    /**
     * Enables or disables the OK button.
     *
     * @param complete <code>true</code> if the entered data is valid, and
     *  <code>false</code> otherwise
     */
    private void setPageComplete(boolean complete) {
    	// Needs the button bar to exist. In JFace it is built after the dialog area, so this must
    	// not be called while the area is being created.
    	getButton(IDialogConstants.OK_ID).setEnabled(complete);
    }

    protected Control createDialogArea(Composite parent) {
    	
        Composite composite = (Composite) super.createDialogArea(parent);
           
		setTitle(Messages.getString("NewProjectDialog.titleTxt")); //$NON-NLS-1$
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		createProjectNameGroup(composite);
		
		// Called directly, not through setPageComplete, because the OK button does not exist yet.
		// Its message is replaced by the initial message on the next line.
		validatePage();
		
		setMessage(Messages.getString("NewProjectDialog.initMessageTxt")); //$NON-NLS-1$
		
		return composite;
    }
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.getString("NewProjectDialog.newProjectTxt")); //$NON-NLS-1$
	}	

	protected void okPressed() {	
		// OK can be enabled before any typing, so the name is checked again here. An invalid name
		// disables the button instead of closing the dialog.
		if ( validatePage() ) {
			project = new Project();
			project.setName(nameField.getText());
			project.setDescription(descField.getText());
			super.okPressed();
		}
		else {
			setPageComplete(false);
		}
	}

	protected void cancelPressed() {
		super.cancelPressed();
	}
	
	/**
	 * Create the group with the name and description fields of the new project.
	 * 
	 * @param parent
	 *            The parent of the new group.
	 */
	private final void createProjectNameGroup(Composite parent) {
		// project name and description entry field group
		Composite projectGroup = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// new project label
		Label nameLabel = new Label(projectGroup, SWT.NONE);
		nameLabel.setText(Messages.getString("NewProjectDialog.nameTxt")); //$NON-NLS-1$

		nameLabel.setFont(parent.getFont());

		// new project name entry field
		nameField = new Text(projectGroup, SWT.BORDER);
		
		GridData data = new GridData(GridData.FILL_HORIZONTAL
				| GridData.GRAB_HORIZONTAL);
		nameField.setLayoutData(data);
		nameField.setFont(parent.getFont());
		
		// Only the name field has a listener; the description is never checked and may be empty.
		nameField.addListener(SWT.Modify, nameModifyListener); 
		
		Label desLabel = new Label(projectGroup, SWT.NONE);
		desLabel.setText(Messages.getString("NewProjectDialog.DESCRIPTION")); //$NON-NLS-1$
		desLabel.setFont(parent.getFont());
		
		descField = new Text(projectGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 50;
		descField.setLayoutData(gd);
		
	}
	
	/**
	 * Stops at the first failed rule and shows its message; when all rules pass, the message is
	 * cleared. A name of only spaces is not caught by the empty check and goes on to the workspace
	 * rules.
	 */
	protected boolean validatePage() {
		String name = nameField.getText();
		if (name.equals("")) { //$NON-NLS-1$
			setMessage(Messages.getString("NewProjectDialog.nameMustTxt")); //$NON-NLS-1$
			return false;
		}
		
		IStatus nameStatus = workspace.validateName(name, IResource.PROJECT);
		if (!nameStatus.isOK()) {
			setMessage(nameStatus.getMessage(), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON);
			return false;
		}

		// Uses equals, so the check is case-sensitive: "Demo" does not match "demo". It finds
		// duplicates only if the list holds names as Strings.
		if (projects.contains(name)) {
			setMessage(Messages.getString("NewProjectDialog.alreadyExistsTxt"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON); //$NON-NLS-1$
			return false;
		}
		
		setMessage(null);
		
		return true;
	}

	/**
	 * @return the Project
	 */
	public Project getProject() {
		return project;
	}

}
