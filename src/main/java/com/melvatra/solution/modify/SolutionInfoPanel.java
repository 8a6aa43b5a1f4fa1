/*
 * Builds a titled section that shows the solution's name and type as caption and value pairs. The
 * value labels start with the "not available" message and keep it until updateControl is given a
 * project whose name or type is non-empty. The section, labels and layout are all created in the
 * constructor through createContent.
 */
package com.melvatra.solution.modify;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.components.ModifiableComposite;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This control used for displaying Solution information.
 */
public class SolutionInfoPanel extends ModifiableComposite
{
	private Label m_projectNameLbl = null;
	private Label m_projectTypeLbl = null;
	
	public SolutionInfoPanel(Composite parent)
	{
		super(parent, SWT.NONE);
		setLayout(new GridLayout(1, false));
		createContent();
	}
	
	private void createContent()
	{
		FormToolkit toolkit = UIUtil.getToolkit();
		// Four columns put both caption/value pairs on one row: name caption, name value, type
		// caption, type value.
		Composite group = UIUtil.createSection(this , Messages.getString("SolutionInfoPanel.SOL_INFO") , null , null , new GridLayout(4,false), true, null); //$NON-NLS-1$
		
		//Solution Name
		toolkit.createLabel(group,Messages.getString("SolutionInfoPanel.PROJ_NAME"));
		// The field keeps only the value label, because updateControl later changes its text; the
		// caption labels are never touched again.
		m_projectNameLbl = toolkit.createLabel(group , Messages.getString("SolutionInfoPanel.NOT_AVAIL")); //$NON-NLS-1$
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		m_projectNameLbl.setLayoutData(data);
		
		//Solution type
		toolkit.createLabel(group,Messages.getString("SolutionInfoPanel.PROJ_TYPE"));
		m_projectTypeLbl = toolkit.createLabel(group , Messages.getString("SolutionInfoPanel.NOT_AVAIL")); //$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		m_projectTypeLbl.setLayoutData(data);
		
		UIUtil.adaptComposite(this);
	}
	
	/**
	 * after loading the model , we initialize the control with proper information
	 */
	public void updateControl(IImplementationModel m_model , ImplementationProject m_project)
	{
		
		// update the solution name
		String temp = m_project.getName();
		// A null or empty name leaves the current text, so the placeholder or an earlier name
		// stays shown.
		if (temp != null && temp.equals("") == false) //$NON-NLS-1$
		{
			m_projectNameLbl.setText(temp);
		}
						
		//update the solution type
		temp = m_project.getProjectType();
		if (temp != null && temp.equals("") == false) //$NON-NLS-1$
		{
			m_projectTypeLbl.setText(temp);
		}
		
		
		// layout(true) makes the section measure the labels again, so new text that is longer than
		// the placeholder is not cut to the old width.
		this.redraw();
		this.layout(true);
	}
}
