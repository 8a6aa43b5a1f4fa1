/*
 * Guide page for creating a new project: the user types a name, picks a solution type in the first
 * list and a project type in the second, and reads that type's description below. Construction
 * loads the first solution type the plugin reports and turns each of its datasources into a
 * PlugInInformation, keyed by display name in m_projectsKeyMap and listed under the solution type
 * in m_solutionProjectsMap. Picking a solution type refills the second list from that map. Picking
 * a project type shows its description and runs validateUserInput, as do name edits once both
 * types are chosen. On success validateUserInput copies the choices into the ImplementationProject
 * given by setObject and sets m_isPageValid, which validate returns.
 */
package com.melvatra.solution.model.objects.implementationproject;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.NameValidator;
import com.melvatra.connect.common.ui.UIConst;
import com.melvatra.connect.common.ui.components.StyledTextEx;
import com.melvatra.connect.common.ui.view.ListContentProvider;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.PlugInInformation;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.plugin.DatasourceType;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.plugin.SolutionType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OpenNewSolutionPage extends AbstractGuideComposite {
	/**
	 * One shared color for all instances, created from the display of the thread that first loads
	 * the class.
	 */
	private final static Color			WHITE					= new Color( Display.getCurrent(), UIConst.COLOR_WHITE );

	/**
	 * Together with SOLUTION_FILE_NAME this gives the path getProjectPath checks for an existing
	 * project; the file name is the descriptor's name followed by its extension name.
	 */
	private final static String			SOLUTION_LOCATION		= ( (Xfolder) WorkspaceManager
																		.getDescriptor( 45 ) )
																		                                                   .getName();
	private final static Xfile			SOLUTION_XFILE			= (Xfile) WorkspaceManager
																		.getDescriptor( 47 );
	private final static String			SOLUTION_FILE_NAME		= SOLUTION_XFILE.getName() + SOLUTION_XFILE.getExtName();

	/**
	 * Backs the first list; holds the solution type strings added by
	 * loadSolutionInformationVector.
	 */
	private Vector m_solutionTypeVector;
	/**
	 * Backs the second list; cleared and refilled with plug-in names whenever a solution type is
	 * picked.
	 */
	private Vector m_solutionTypeOptionsVector;    

	private ListViewer m_selectedSolutionOptionsList;
	private ListViewer m_solutionTypesList;

	private StyledTextEx		m_txtDescription;
	private Text				m_txtSolutionName;
	protected ImplementationProject m_solutionObject;
	private Label				m_lblProjectName;

	private Map m_descriptionMap = new HashMap( 20 );
	private  HashMap    m_solutionMap = new HashMap( 20 );
	/**
	 * Maps a solution type string to the list of PlugInInformation for its datasources.
	 */
	private HashMap  m_solutionProjectsMap = new HashMap( 20 );
	/**
	 * Maps a datasource display name to its PlugInInformation; the second list shows these names,
	 * so its selections are looked up here, and a duplicate display name keeps only the last
	 * datasource.
	 */
	private HashMap m_projectsKeyMap = new HashMap (20);
	/**
	 * Both type fields stay null until the matching list gets a selection, and the name listener
	 * ignores edits until both are set.
	 */
	private String m_solutionType;
	private String m_projectType;
	private IImplementationModel m_model;

	private Vector m_clientTypeVector;

    private ListViewer m_clientTypesList;
	/**
	 * Only validateUserInput sets this true, and only when every check passes.
	 */
	private boolean	m_isPageValid			= false;
	private SolutionManager m_solutionManager = SolutionManager.getInstance();
    /**
     * buildPage sets this to reject empty names and names starting with a digit while allowing
     * dots.
     */
    private NameValidator m_nameValidator   = new NameValidator( "^\\d.*$" );
	
	public OpenNewSolutionPage( Composite parent ) {
		super( parent );
		buildPage();
	}

	public boolean setFocus() {
		return m_txtSolutionName.setFocus();
	}

	/**
	 * For the name "sales" this gives SOLUTION_LOCATION, then sales, then SOLUTION_FILE_NAME,
	 * joined by the platform separator; validateUserInput rejects the name when a resource already
	 * exists there.
	 */
	private String getProjectPath( String name ) {
		return SOLUTION_LOCATION + File.separatorChar + name + File.separatorChar + SOLUTION_FILE_NAME;
	}

	private void buildPage() {
        m_nameValidator.setFailOnStartWithDigit( true );
        m_nameValidator.setFailOnEmpty( true );
        m_nameValidator.setFailOnDot( false );
        SolutionPlugin.getDefault().initSolutionWizardResources();
		GridLayout layout = new GridLayout( 2, false );
		layout.verticalSpacing = 0;
		setLayout( layout );
 
		setLayoutData( new GridData( GridData.FILL_BOTH ) );

		m_solutionTypeVector = new Vector(20);
		m_solutionTypeOptionsVector = new Vector(20);

		// Fills m_solutionTypeVector before the first list's content provider is built on it
		// below.
		loadSolutionInformationVector();

		m_lblProjectName = new Label(this,SWT.NONE);
		m_lblProjectName.setText(Messages.getString("OpenNewSolutionPage.PROJECT_NAME")); //$NON-NLS-1$
		m_lblProjectName.setBackground( WHITE );
		
		
		m_txtSolutionName = new Text( this, SWT.BORDER );
		m_txtSolutionName.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
		m_txtSolutionName.addModifyListener( new ModifyListener() {
			public void modifyText( ModifyEvent e ) {
				// Before both list selections exist, typing fires no event, so the first messages
				// then come from onActivate or a list selection.
				if( m_projectType == null || m_solutionType == null )
					return;
				// Validity is reset first; the branches below may then fire an error event, and
				// validate() stays false unless validateUserInput accepts the input again.
				m_isPageValid = false;
				fireValidationEvent( this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true );
				if( m_txtSolutionName.getText().length() > 0 ) {
                    // validate name :
                    if( m_nameValidator.isValidNotStartWithDigits( m_txtSolutionName.getText() ) ) {
						validateUserInput();
					} else
						fireValidationEvent( this, "Please select valid project name", ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false );
				} else
                    fireValidationEvent( this, Messages.getString("OpenNewSolutionPage.PROJECT_TYPE"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false );  //$NON-NLS-1$
			}
		} );
		
		Composite com1 = new Composite( this, SWT.NONE );
		com1.setBackground( WHITE );
	
		layout = new GridLayout( 2, true );
		layout.marginWidth = 0;
		com1.setLayout( layout );
		GridData gridData = new GridData( GridData.FILL_BOTH );
		gridData.horizontalIndent = 0;
		gridData.horizontalSpan = 2;
		com1.setLayoutData( gridData );

		m_solutionTypesList = new ListViewer( com1, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER );
		GridData solutionTypeGridData = new GridData( GridData.FILL_BOTH );
		solutionTypeGridData.widthHint = 20;	
		solutionTypeGridData.heightHint = 150; 
		m_solutionTypesList.getControl().setLayoutData( solutionTypeGridData );
		m_solutionTypesList.setContentProvider( new ListContentProvider( m_solutionTypeVector ) );
		m_solutionTypesList.setLabelProvider( new  SolutionLabelProvider() );
		m_solutionTypesList.setInput( getShell() );
		 
		m_solutionTypesList.addSelectionChangedListener( new ISelectionChangedListener() {

			public void selectionChanged( SelectionChangedEvent event ) {
				
				// The element is the solution type string from m_solutionTypeVector, and it is
				// also stored on the solution object as its parent solution type, so setObject
				// must have been called before the user picks.
				m_solutionType = ((IStructuredSelection)event.getSelection()).getFirstElement().toString();
				m_solutionObject.setParentSolutionType(m_solutionType);
				
				if (m_solutionType != null)
					loadSelectedSolutionTypes(m_solutionType);
			}
            
		} );
		
		//Project Type
		m_selectedSolutionOptionsList= new ListViewer( com1 , 2880 );
		// Plain String.compareTo makes the order case-sensitive: "Zeta" sorts before "alpha"
		// because upper-case letters come first.
		m_selectedSolutionOptionsList.setSorter(new ViewerSorter()
		{
		    public int compare(Viewer viewer, Object e1, Object e2)
		    {
		        return e1.toString().compareTo(e2.toString());
		    }
		});
		
		GridData SolutionOptionsGridData = new GridData( GridData.FILL_BOTH );
		SolutionOptionsGridData.widthHint = 10;	
		SolutionOptionsGridData.heightHint = 150; 
		m_selectedSolutionOptionsList.getControl().setLayoutData( SolutionOptionsGridData );
		// The provider is built on the vector itself, which is why loadSelectedSolutionTypes
		// changes the vector and then calls refresh.
		m_selectedSolutionOptionsList.setContentProvider( new ListContentProvider( m_solutionTypeOptionsVector ) );
		m_selectedSolutionOptionsList.setLabelProvider( new  SolutionLabelProvider() );
		m_selectedSolutionOptionsList.setInput( getShell() );
	    m_selectedSolutionOptionsList.addSelectionChangedListener(new ISelectionChangedListener()
		        {

					public void selectionChanged(SelectionChangedEvent event) {
						// A project-type pick made before any solution type is ignored and leaves
						// m_projectType unchanged.
						if (m_solutionType != null )
						{
							if (event.getSource() !=null)
							{
								// The element is a display name, the key showDescription and
								// validateUserInput use to find its PlugInInformation.
								m_projectType = ((IStructuredSelection)event.getSelection()).getFirstElement().toString();
						        showDescription(m_projectType);
								validateUserInput();
							}
						}
						
					}
		            
		        });
	    
		
		m_txtDescription = new StyledTextEx( com1, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER, false );
		m_txtDescription.setWordWrap(true);
		GridData gridDataLayout = new GridData( GridData.FILL_BOTH );
		gridDataLayout.horizontalSpan = 3;
		m_txtDescription.setLayoutData(gridDataLayout);
	}

 
	/**
	 * Clears the second list's vector, adds the plug-in name of each non-null entry stored for the
	 * solution type, then refreshes the viewer. A type with no entry in the map leaves the list as
	 * it was.
	 */
	private void loadSelectedSolutionTypes(String i_solution)
	{
		ArrayList projects;

		if  ( m_solutionProjectsMap.containsKey( i_solution ))
			{
			projects=(ArrayList)m_solutionProjectsMap.get( i_solution );
			 m_solutionTypeOptionsVector.clear();
			for (int i = 0; i < projects.size(); i++) {
				if ( projects.get( i ) != null )
				{
					m_solutionTypeOptionsVector.add( ((PlugInInformation)projects.get( i )).getPlugInName() );
				}
			}
			m_selectedSolutionOptionsList.refresh();
		}
	}
	
	/**
	 * Reads only the first element of the solution type array. Any exception, including a null or
	 * empty array, is caught by the outer catch, which shows the NO_SOLUTION_TYPES error and keeps
	 * whatever was added before the failure.
	 */
	private void loadSolutionInformationVector()
	{
	    
		try {
		    // A fresh map replaces the one created at field initialization.
		    m_solutionProjectsMap =new HashMap();
			Iterator dataSourceIter ;
			PlugInInformation plugInInfo = null;

			SolutionType[] solutionType = null;
			// If this fails, the error is printed. solutionType stays null, the access below
			// throws, and the outer catch shows the error and leaves both lists empty.
			try {solutionType = SolutionPlugin.getDefault().getSolutionTypes();}
		 	catch (Exception e)
		 	{
		 		e.printStackTrace();
		 	}

		 	
		 	Map dataSources = solutionType[0].getDatasources();
		            
		                dataSourceIter = dataSources.keySet().iterator();
		                DatasourceType dataSource;
		                m_solutionTypeVector.add( solutionType[0].getType() );
		                List projectsList = new ArrayList();
		                
  		                while (dataSourceIter.hasNext())
		                {
		                    dataSource = (DatasourceType)dataSources.get(dataSourceIter.next());
			                // Each datasource becomes a PlugInInformation holding its display
			                // name, description, type and platforms, and the display name is the
			                // key used by both lists and maps.
			                plugInInfo = new PlugInInformation(dataSource.getDisplayName(),dataSource.getDescription(), dataSource.getType(),dataSource.getPlatforms());
			                m_projectsKeyMap.put(dataSource.getDisplayName(),plugInInfo);
			                projectsList.add(plugInInfo);
  		                }
  		                m_solutionProjectsMap.put(solutionType[0].getType(),projectsList);

		} catch( Exception e ) {
			showError( Messages.getString("OpenNewSolutionPage.NO_SOLUTION_TYPES"), e ); //$NON-NLS-1$
		}
	}
	
	/**
	 * Known display names show their stored description and anything else clears the area;
	 * validateUserInput later copies this text into the solution object.
	 */
	private void showDescription(String i_projectType)
	{
		 String description;
		 if (m_projectsKeyMap.containsKey( i_projectType ))
		 {
			 description = ((PlugInInformation)m_projectsKeyMap.get( i_projectType )).getProjectDescription();
			 m_txtDescription.setText(description);
		 }
		 else
		 {
		 	m_txtDescription.setText("");
		 }
	}
	/**
	 * Checks the project name and the selected types and, when all are valid,
	 * fills the solution object from them.
	 */
	private void validateUserInput() {

		// The checks run in order: name present, a valid name, no project at that path, solution
		// type, then project type. The first failure fires an error event and stops.
		m_isPageValid = false;
		if( !m_txtSolutionName.getText().equals( "" ) ) {
            if( !m_nameValidator.isValidNotStartWithDigits( m_txtSolutionName.getText() ) )
                fireValidationEvent( this, Messages.getString("OpenNewSolutionPage.INVALID_NAME"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false );  //$NON-NLS-1$
            else if( WorkspaceManager.resourceExist( getProjectPath( m_txtSolutionName.getText() ) ) )
                fireValidationEvent( this, Messages.getString("OpenNewSolutionPage.PROJECT_EXISTS"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false );  //$NON-NLS-1$

			else if (m_solutionType == null || m_solutionType.equals( "" ) ) 
				fireValidationEvent( this, Messages.getString("OpenNewSolutionPage.SELECT_SOLUTION_TYPE"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false );	 //$NON-NLS-1$

	else if (m_projectType == null || m_projectType.equals( "" ) ) 
		fireValidationEvent( this, Messages.getString("OpenNewSolutionPage.SELECT_PROJECT_TYPE"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false );	 //$NON-NLS-1$

	
			else {
				// validate() reports whether the input now shown was accepted.
				m_isPageValid = true;
				// Each accepted input sets the shared SolutionManager to this deployment mode,
				// whichever types were chosen.
				SolutionManager.getInstance().setProjectMode(IDeploymentModes.THREE_MACHINES_STAGING_AREA);
				
				m_solutionObject.setName( m_txtSolutionName.getText() );
				m_solutionObject.setClientType( "ETL" );
				m_solutionObject.setProjectType(m_projectType);
				// m_projectType came from the second list, whose names are keys of
				// m_projectsKeyMap, so this lookup finds its PlugInInformation.
				m_solutionObject.setDatasourceType(((PlugInInformation)m_projectsKeyMap.get( m_projectType )).getDataSourceType());
				m_solutionObject.setDatasourceDisplayName(m_projectType);
				// The text showDescription placed for the chosen project type.
				m_solutionObject.setDescription(m_txtDescription.getText());
	            fireValidationEvent( this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true );
			}
		} else
            fireValidationEvent( this, Messages.getString("OpenNewSolutionPage.PROJECT_TYPE"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false );         //$NON-NLS-1$

	}

	public boolean validate() {
		return m_isPageValid;
	}

	/**
	 * Shown with input not yet accepted, the page tells what is missing, so that Next and Finish
	 * follow this page and not the validity last told by another step's page.
	 */
	public void onActivate() {
		if( !m_isPageValid )
			validateUserInput();
	}

	public Object[] getControlArguments() {
		return null;
	}
	private class SolutionLabelProvider extends LabelProvider {
		public String getText( Object element ) {
			// A null element shows as empty text instead of failing.
			return element == null ? "" : element.toString();
		}
	}
	
	public void setImplementationModel(IImplementationModel model) {
		this.m_model = model;
	}

	/**
	 * Must be called before any list selection or accepted input, because the first list's
	 * listener and validateUserInput both write into this object.
	 */
	public void setObject(Object object) {
		this.m_solutionObject = (ImplementationProject) object;
	}

	/**
	 * The same object setObject received, holding the user's choices once validateUserInput has
	 * accepted them.
	 */
	public Object getWorkingObject() {
		return this.m_solutionObject;
	}

}
