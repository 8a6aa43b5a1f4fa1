/*
 * Builds a read-only panel that shows the current project's name, type, description and deployment
 * mode, and can check that the description is not empty. The constructor turns the integer
 * deployment mode into display text before buildPage runs, because buildPage writes that text into
 * a field at its very end. buildPage lays out a project group and a description group, then fills
 * the name, type and description from the SolutionManager singleton. validate reads only the
 * description field and shows an error dialog when it is empty.
 */
package com.melvatra.solution.modify;

import com.melvatra.connect.common.ui.components.StyledTextEx;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.solution.guide.engine.SolutionManager;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FrmCDCGeneralModifier extends Composite
{
    private Composite m_composite;
    private Label m_lblName;
    private Label m_lblType;
    private Text m_txtName;
    private Text m_txtType;
    private StyledTextEx m_txtDescription;
    private Group m_descriptionGroup;
    private Group m_projectGroup;
    private Color m_backColor;
    private String m_deployMode;
    
    public FrmCDCGeneralModifier(Composite i_composite, int i_style, int i_deployMode)
    {
        super(i_composite, SWT.NO_BACKGROUND);
        // The parent's background colour is kept so that buildPage can give the description field
        // the same colour.
        m_backColor = i_composite.getBackground();
        // This must be set before buildPage is called, because buildPage copies m_deployMode into
        // the deploy-mode field.
        m_deployMode = getDeployMode(i_deployMode);
        buildPage();
    }

	/**
	 * Compares the value with each IDeploymentModes constant in turn and returns the text of the
	 * first match. Any unmatched value gives an empty string, so the deploy-mode field shows
	 * blank. If two constants had the same value, the earlier check would win.
	 */
	private String getDeployMode(int i_deployMode) 
	{
		
		if(i_deployMode == IDeploymentModes.ONE_MACHINE_NO_STAGING_AREA)
		{
			return "ONE_MACHINE_NO_STAGING_AREA";
		}
		
		if(i_deployMode == IDeploymentModes.ONE_MACHINE_AND_STAGING_AREA)
		{
			return "ONE_MCHINE_AND_STAGING_AREA";
		}
		
		if(i_deployMode == IDeploymentModes.SQL_MODE_ONE_MACHINE)
		{
			return "SQL_MODE_ONE_MACHINE";
		}
		
		if(i_deployMode == IDeploymentModes.SQL_MODE_TWO_MACHINES)
		{
			return "SQL_MODE_TWO_MACHINES";
		}
		
		if(i_deployMode == IDeploymentModes.THREE_MACHINES_STAGING_AREA)
		{
			return "THREE_MCHINES_STAGING_AREA";
		}
		
		if(i_deployMode == IDeploymentModes.TWO_MACHINES_NO_STAGING_AREA)
		{
			return "TWO_MACHINES_NO_STAGING_AREA";
		}
		
		if(i_deployMode == IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA)
		{
			return "TWO_MCHINES_AND_STAGING_AREA";
		}
		
		if(i_deployMode == IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE)
		{
			return "TWO_MCHINES_AND_STAGING_AREA_ON_SERVER_MACHINE";
		}
		return "";
	}
    
    private void buildPage()
    {
        // One column, so the project group sits above the description group.
        GridLayout gridLayout = new GridLayout(1, false);
        setLayout(gridLayout);
        
        GridData gridData = null;
        
        layout(true);
        
        /* General Info */
        GridLayout projectGridLayout = new GridLayout();
        // Two columns put each label on the same row as its read-only text field.
        projectGridLayout.numColumns = 2;
        
        m_projectGroup = new Group(this, SWT.BORDER);
        m_projectGroup.setText(Messages.getString("FrmCDCGeneralModifier.PROJECT_INFO")); //$NON-NLS-1$        
        m_projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        m_projectGroup.setLayout(projectGridLayout);
        
        m_lblName = new Label(m_projectGroup, SWT.NONE);
        m_lblName.setText(Messages.getString("FrmCDCGeneralModifier.NAME")); //$NON-NLS-1$
        m_txtName = new Text(m_projectGroup, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        m_txtName.setLayoutData(gridData);
                
        m_lblType = new Label(m_projectGroup, SWT.NONE);
        m_lblType.setText(Messages.getString("FrmCDCGeneralModifier.TYPE")); //$NON-NLS-1$
        m_txtType = new Text(m_projectGroup, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        m_txtType.setLayoutData(gridData);
        
        /* Desc */
        GridLayout groupGridLayout = new GridLayout();
        groupGridLayout.numColumns = 2;
        
        // The description group uses FILL_BOTH, so it takes the panel's extra height, while the
        // project group only fills horizontally.
        m_descriptionGroup = new Group(this, SWT.BORDER);
        m_descriptionGroup.setText(Messages.getString("FrmCDCGeneralModifier.SOL_DESC")); //$NON-NLS-1$
        m_descriptionGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        m_descriptionGroup.setLayout(groupGridLayout);
        
        m_txtDescription = new StyledTextEx(m_descriptionGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, false);
        m_txtDescription.setBackground(m_backColor);
        gridData = new GridData(GridData.FILL_BOTH);
        // The span of 2 lets the description take both columns of its group's two-column layout,
        // so no empty column is left beside it.
        gridData.horizontalSpan = 2;
        m_txtDescription.setWordWrap(true);
        m_txtDescription.setLayoutData(gridData);
        
        // This must run only after the name, type and description fields all exist, because it
        // calls setText on each of them.
        loadProjectInformation();
        
        // These widgets are created after the name and type rows, so the deploy mode appears as
        // the third row of the project group.
        Label lblDeploy = new Label(m_projectGroup, SWT.NONE);
        lblDeploy.setText(Messages.getString("FrmCDCGeneralModifier.DEPLOY_MODE")); //$NON-NLS-1$
        Text txtDeployMode = new Text(m_projectGroup, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        txtDeployMode.setText(m_deployMode);
        txtDeployMode.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }
    
    private void loadProjectInformation() 
    {        
        // The values are read once, when the page is built, so later changes to the current
        // project do not show here.
        m_txtName.setText(SolutionManager.getInstance().getCurrentProjectName());
        m_txtType.setText(SolutionManager.getInstance().getCurrentProjectType());
        m_txtDescription.setText(SolutionManager.getInstance().getCurrentProjectDescription());
    }

    protected boolean validate()
    {
        // Only an exactly empty string fails; a description made only of spaces passes. On
        // failure, a modal error dialog opens on this panel's shell before false is returned.
        if(m_txtDescription.getText().equals("")) //$NON-NLS-1$
        {
            MessageDialog.openError(getShell(),Messages.getString("FrmCDCGeneralModifier.MISSING_DESC"),Messages.getString("FrmCDCGeneralModifier.INSERT_SOL_DESC")); //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        return true;        
    }
   
}
