/*
 * Guide page that lets the user pick one existing project from a read-only combo listing the names
 * SolutionManager reports. The constructor builds a form section around the combo and fills it.
 * When at least one name exists, the first is preselected and a passing, info-level validation
 * event is fired. setObject stores the ImplementationProject to edit and repeats that event when
 * names exist. getWorkingObject writes the combo's current text into the project as its name, so
 * setObject must come first; validate always passes.
 */
package com.melvatra.solution.model.objects.implementationproject;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class OpenExistingSolutionPage extends AbstractGuideComposite {

    private ImplementationProject project;
	/**
	 * The raw name list from SolutionManager, kept after the combo is filled from it.
	 */
	private List projects;

	private Combo text;

	public OpenExistingSolutionPage(Composite parent) {
		super(parent);

		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));

		buildPage();
	}

	public boolean setFocus() {
		return text.setFocus();
	}

	private void buildPage() {

		FormToolkit toolkit = UIUtil.getToolkit();
		Section section = toolkit.createSection(this,
				Section.DESCRIPTION);
		section.setLayout(new GridLayout());
		section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		section.setText(Messages.getString("OpenExistingSolutionPage.OPEN_PROJECT")); //$NON-NLS-1$
		toolkit.createCompositeSeparator(section);
		Composite client = toolkit.createComposite(section, SWT.WRAP);
		client.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout glayout = new GridLayout(3, false);
		client.setLayout(glayout);
		section.setClient(client);

		toolkit.createLabel(client, Messages.getString("OpenExistingSolutionPage.PROJECT")); //$NON-NLS-1$
		// Read-only, so its text is either one of the listed names or empty when nothing is
		// selected.
		text = new Combo(client, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY | SWT.LEFT);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		text.setLayoutData(gd);

		setInitialTextValues(text);
		
		// With no projects nothing is selected and no event fires here, so getWorkingObject would
		// later store an empty name.
		if (text.getItemCount()>0)
		{
			text.select(0);
			fireValidationEvent( this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true ); //$NON-NLS-1$
		}
	}

	/**
	 * Fills the combo with the names of the existing projects.
	 */
	private void setInitialTextValues(Combo text) {
		// Each element is cast to String when added, so a non-String entry throws
		// ClassCastException while the page is built.
		projects = SolutionManager.getInstance().getProjectNames();
		Iterator i = projects.iterator();
		while (i.hasNext()) {
			text.add((String)i.next());
		}
	}

	public void setObject(Object workingObject) {
		this.project = (ImplementationProject)workingObject;
		 // Fires only when the combo has names; with an empty combo this method fires no event at
		 // all.
		 if ( text.getItemCount() > 0 )
        {
            fireValidationEvent( this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true ); //$NON-NLS-1$
        }
	}


	public boolean validate() {
		return true;
	}

	public Object getWorkingObject() {
		// setObject must have been called first, or project is null and this throws
		// NullPointerException.
		project.setName(text.getText());
		return project;
	}

	public Object[] getControlArguments() {
		return null;
	}

	public void setImplementationModel(IImplementationModel model) {
	}

}
