/*
 * Hosts an IGuidePage inside a form wizard page and hands content creation, finishing and
 * completeness to it; initialize also tells a StepPage's view that it was activated.
 */
package com.melvatra.solution.guide.ui.wizard;

import com.melvatra.connect.common.ui.forms.wizards.FormWizardPage;
import com.melvatra.solution.guide.ui.page.IGuidePage;
import com.melvatra.solution.guide.ui.page.StepPage;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GuideWizardPage extends FormWizardPage {
	private IGuidePage page = null;
	
	public GuideWizardPage(String id, FormToolkit toolkit, IGuidePage page) {
		super(id, toolkit);
		this.page = page;
	}
	
	protected void createFormContents(Composite form) {
		form.setLayout(new GridLayout(1, false));
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		page.createControl(form);
	}
	
	public void performFinish() {
		page.performFinish();
	}

	public boolean isPageComplete() {
		// Without a wrapped page, the base completeness rule applies.
		if(page == null)
			return super.isPageComplete();
		return page.isComplete();
	}

	public void initialize() {
		page.initialize();
		// The wrapped page must be a StepPage here; the view is notified only if createControl
		// built it.
		if (((StepPage)page).getGuideComposite() != null)
			((StepPage)page).getGuideComposite().onActivate();
	}

}
