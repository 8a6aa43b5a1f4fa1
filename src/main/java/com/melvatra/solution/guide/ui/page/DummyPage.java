/*
 * Placeholder guide page: every guide callback, focus and finish call does nothing, and its only
 * content is a label reading DUMMY.
 */
package com.melvatra.solution.guide.ui.page;

import com.melvatra.guide.objects.EngineQuickFix;
import com.melvatra.guide.objects.EngineRefresh;
import com.melvatra.guide.objects.EngineStep;
import com.melvatra.guide.objects.EngineTask;
import com.melvatra.solution.guide.ui.AbstractGuidePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class DummyPage extends AbstractGuidePage {
	
	public void showTask(EngineTask task) {}

	public void showStep(EngineStep step) {}

	public void showQuickFix(EngineQuickFix quickFix) {}

	public void refresh(EngineRefresh refresh) {}

	public Control createControl(Composite parent) {
		// The label goes straight into the given composite, with no layout data of its own.
		Label l = new Label(parent, SWT.NONE);
		l.setText("DUMMY");
		// Returns the parent composite, not the label just added.
		return parent;
	}

	public void setFocus() {
	}

	public void performFinish() {
	}

}
