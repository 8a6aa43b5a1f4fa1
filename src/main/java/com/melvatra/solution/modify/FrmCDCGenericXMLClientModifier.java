/*
 * Builds an editable form with a client group and a platform group, each made of label and field
 * rows in two columns. The client name is free text and the client type is read-only. The platform
 * name is a combo that accepts typed text, and the platform type is a read-only drop-down. No
 * method shown here fills these fields or reads them back, and validate accepts any state.
 */
package com.melvatra.solution.modify;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FrmCDCGenericXMLClientModifier extends Composite
{
    private Composite m_composite;
    private Label m_lblClientName;
    private Label m_lblPlatformName;
    private Label m_lblClientType;
    private Label m_lblPlatformType;
    private Text m_txtClientName;
    private Text m_txtClientType;
    private Combo m_cmbPlatformName;
    private Combo m_cmbPlatformType;
    private Group m_clientGroup;
    private Group m_platformGroup;
    
    public FrmCDCGenericXMLClientModifier(Composite i_composite)
    {
        super(i_composite, SWT.BORDER);
        buildPage();
    }
    
    private void buildPage()
    {
        // A single column stacks the two groups. Both use FILL_BOTH, so they share the extra
        // height between them.
        GridLayout dialogGridLayout = new GridLayout(1, false);
        setLayout(dialogGridLayout);
        
        GridData gridData = null;
        
        /* Client Info */
        GridLayout groupGridLayout = new GridLayout(2, false);
        
        // Each group uses two columns of unequal width, so each label keeps its natural width and
        // its field stretches across the rest of the row.
        m_clientGroup = new Group(this, SWT.BORDER);
        m_clientGroup.setText(Messages.getString("FrmCDCGenericXMLClientModifier.CLIENT_DETAILS")); //$NON-NLS-1$        
        m_clientGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        m_clientGroup.setLayout(groupGridLayout);
        
        m_lblClientName = new Label(m_clientGroup, SWT.NONE);
        m_lblClientName.setText(Messages.getString("FrmCDCGenericXMLClientModifier.NAME")); //$NON-NLS-1$
        m_txtClientName = new Text(m_clientGroup, SWT.BORDER | SWT.SINGLE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 1;
        m_txtClientName.setLayoutData(gridData);
        
        m_lblClientType = new Label(m_clientGroup, SWT.NONE);
        m_lblClientType.setText(Messages.getString("FrmCDCGenericXMLClientModifier.TYPE")); //$NON-NLS-1$
        // The type field is read-only, so the user can change only the client name. The type can
        // be set only from code.
        m_txtClientType =  new Text(m_clientGroup, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 1;
        m_txtClientType.setLayoutData(gridData);
        
        /* Platform Info */
        GridLayout groupDEGridLayout = new GridLayout(2, false);
        
        m_platformGroup = new Group(this, SWT.BORDER);
        m_platformGroup.setText(Messages.getString("FrmCDCGenericXMLClientModifier.PLATFORM_DETAILS")); //$NON-NLS-1$        
        m_platformGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        m_platformGroup.setLayout(groupDEGridLayout);
        
        m_lblPlatformName = new Label(m_platformGroup, SWT.NONE);
        m_lblPlatformName.setText(Messages.getString("FrmCDCGenericXMLClientModifier.NAME_2")); //$NON-NLS-1$
        // Without READ_ONLY, this combo lets the user type a platform name that is not in its
        // list. No items are added here, so the list starts empty.
        m_cmbPlatformName = new Combo(m_platformGroup, SWT.BORDER | SWT.SINGLE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 1;
        m_cmbPlatformName.setLayoutData(gridData);
        
        m_lblPlatformType = new Label(m_platformGroup, SWT.NONE);
        // This reuses the client group's TYPE message key, so both type labels show the same text.
        m_lblPlatformType.setText(Messages.getString("FrmCDCGenericXMLClientModifier.TYPE")); //$NON-NLS-1$
        // READ_ONLY limits the choice to the list's items. No items are added here, so nothing can
        // be picked until items are added elsewhere.
        m_cmbPlatformType = new Combo(m_platformGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 1;
        m_cmbPlatformType.setLayoutData(gridData);
        
    }

    /**
     * Always returns true, and no field's content is checked.
     */
    protected boolean validate()
    {
       
        return true;        
    }

}
