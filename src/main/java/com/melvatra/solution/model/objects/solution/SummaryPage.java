/*
 * Builds a read-only summary page for a solution in the guide UI, filling it from an
 * implementation model. setImplementationModel must come before setObject, because setObject runs
 * fillSummary, which reads every object through m_model. fillSummary first caches the
 * implementation project and the server, client and staging area machines in fields. It then
 * writes the deployment description into the summary box and adds sections beneath it: connection
 * strings, SQL Server scripts when the data source is SQL Server, project text from appendScripts,
 * and workspace security notes. The connection string helpers share those cached fields, and they
 * may replace m_clientMachine with a fallback machine.
 */
package com.melvatra.solution.model.objects.solution;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.metadata.Metadata;
import com.melvatra.solution.model.objects.stagingarea.StagingArea;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * A guide page composite whose sections stack in one column, in the order they are created, so the
 * call order in fillSummary fixes what the user sees from top to bottom.
 */
public class SummaryPage extends AbstractGuideComposite  {
	
	/**
	 * Driver name placed inside Driver={...} at the start of the ODBC connection string.
	 */
	private final String m_branded = "Melvatra Connect Driver";
	
	private final String m_jdbcBranded  = "attconnect";

	/**
	 * Model that every lookup on this page goes through; it stays null until
	 * setImplementationModel is called, and fillSummary cannot run without it.
	 */
	protected IImplementationModel m_model;
	
	/**
	 * Working object from setObject; the data source and binding name methods read their names
	 * from it, and getWorkingObject returns it.
	 */
	private Solution m_solution;
	
	/**
	 * Created in the constructor; the other three Text fields stay null until fillSummary builds
	 * their sections.
	 */
	private Text       m_summaryTxt = null;
	private Text       m_txtODBCScript = null;
	private Text       m_txtSecurity = null;
	private Text       m_txtProject = null;

	/**
	 * Filled by updateObjects; a failed lookup keeps the previous value, which is null on the
	 * first run.
	 */
	private ImplementationProject m_implementationProject = null;
	private Machine        m_serverMachine = null;
	private Machine        m_clientMachine = null;
	private Machine        m_saMachine 	 = null;

	/**
	 * Hold the most recently created security and project sections.
	 */
	private Composite grpSecurity = null;
	private Composite	grpProjectInfo = null; 	
  /**
   * Toolkit for controls made after construction; the constructor uses a local toolkit obtained
   * from the same call.
   */
  private FormToolkit toolkit = UIUtil.getToolkit(); 

	/**
	 * Builds only the Summary section; every other section is appended by fillSummary once a
	 * working object arrives.
	 */
	public SummaryPage(Composite parent) {
		super(parent);		
		
	   	 FormToolkit toolkit = UIUtil.getToolkit();
	     setLayoutData(new GridData(GridData.FILL_BOTH));
	     // One equal-width column, so each section created later lands beneath the previous one.
	     setLayout(new GridLayout(1, true));
	     Composite grpSummary = UIUtil.createSection(this, "Summary Information", null, null, new GridLayout(4, false), true, null); //$NON-NLS-1$
	     m_summaryTxt = toolkit.createText(grpSummary, "", SWT.MULTI | SWT.READ_ONLY | SWT.WRAP); //$NON-NLS-1$
	     m_summaryTxt.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		
	}
	
	/**
	 * Requires m_model to be set already. The cast throws ClassCastException for anything other
	 * than a Solution. After filling, it reports a valid state with an empty info message and no
	 * icon.
	 */
	public void setObject(Object workingObject) {
		m_solution = (Solution)workingObject;		
		fillSummary();	
		fireValidationEvent(this,"",ErrorTypes.INFO_MESSAGE_NO_ICON,true); //$NON-NLS-1$
	}

	/**
	 * Empty here, so createProjectSummary adds no section unless a subclass overrides this to
	 * append text.
	 */
	protected void appendScripts(StringBuffer textBuffer) {
	}
	
	/**
	 * Order matters: updateObjects must run first because the connection strings and section
	 * choices read the cached project and machines, and sections appear on screen in the order
	 * these calls create them. stBufferSecurity starts empty, so the security text ends up being
	 * only the message appended to it.
	 */
	private void fillSummary(){
		StringBuffer stSummaryBuffer =new StringBuffer();
		StringBuffer stBufferSecurity = new StringBuffer();
		updateObjects();
		appendMachineDeploymentSummary(stSummaryBuffer, m_model);
		createODBCSummary();
		createProjectSummary();
		m_summaryTxt.setText( stSummaryBuffer.toString() );
		loadSecurityInformation(stBufferSecurity);
	}

	/**
	 * Builds the ODBC section only when appendConnectStrings wrote something, which happens only
	 * for projects with a staging area; the SQL Server sections are added only inside that case.
	 */
	private void createODBCSummary() {
		StringBuffer stBufferOdbcScriptBuffer = new StringBuffer();
		appendConnectStrings( stBufferOdbcScriptBuffer );
		if(stBufferOdbcScriptBuffer.length() > 0){
			Composite grpScript = UIUtil.createSection(this, "ODBC Script Information", null, null, new GridLayout(4, false), true, null); //$NON-NLS-1$
			m_txtODBCScript = toolkit.createText(grpScript, "", SWT.MULTI | SWT.READ_ONLY | SWT.WRAP); //$NON-NLS-1$
			m_txtODBCScript.setLayoutData(new GridData(GridData.FILL_BOTH));
			m_txtODBCScript.setText( stBufferOdbcScriptBuffer.toString() );
			// The match ignores case, so "sql server" also adds the replication-script link and
			// the LGR script sections.
			if(m_implementationProject.getDatasourceType().equalsIgnoreCase("SQL Server")) { //$NON-NLS-1$
				try {
					createMsSqlSummary();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				createLgrSetupSummary();
			}
		}
	}
	
	/**
	 * Adds a section with a link that opens the generated replication script of the current plan
	 * in an external editor.
	 */
	private void createMsSqlSummary() throws MalformedURLException{
		// section linking to the generated ODBCReplicationScript.sql
		Composite comp = UIUtil.createSection(this, "SQL Server Replication Script", null, null, new GridLayout(4, false), true, null); //$NON-NLS-1$
		Hyperlink link = toolkit.createHyperlink(comp, Messages.getString("SummaryPage.MsSqlSummary"), SWT.WRAP); //$NON-NLS-1$
		String projectName = m_implementationProject.getName();
		String dirPath = SolutionManager.getPlanFolder(projectName);
		// osgi.instance.area is the Eclipse workspace location as a URL string; the plan folder is
		// appended to it as is. If the property is unset the string starts with "null", and new
		// URL throws MalformedURLException for lack of a protocol.
		String startDir = System.getProperty("osgi.instance.area");  //$NON-NLS-1$
		URL url = new URL(startDir + dirPath + "/ODBCReplicationScript.sql");  //$NON-NLS-1$
		// getPath() of a file URL begins with a slash. For example, "file:/C:/ws/" plus the plan
		// folder gives "/C:/ws/<plan>/ODBCReplicationScript.sql", and dropping the first character
		// leaves "C:/ws/<plan>/ODBCReplicationScript.sql".
		// Must be final so the anonymous listener below can read it.
		final String fileLocation = url.getPath().substring(1);
		
		// The tooltip shows the same path that is later handed to the editor.
		link.setToolTipText(fileLocation);
	    link.addHyperlinkListener(new HyperlinkAdapter() {
	    	public void linkActivated(HyperlinkEvent e) {
	    		Runtime load=Runtime.getRuntime();
				try {
					// text editor configured for the current OS
					String shortOs = System.getProperty("os.name").substring(0,3).toLowerCase();  //$NON-NLS-1$
					// Keys the editor command by the first three letters of os.name in lower case:
					// "Linux" gives "lin", so the key becomes SummaryPage.defaultTextEditor.lin,
					// and "Mac OS X" gives "mac".
					String defaultEditor = Messages.getString("SummaryPage.defaultTextEditor." + shortOs); //$NON-NLS-1$
					// open the script in that editor
					load.exec(defaultEditor + " " + fileLocation); //$NON-NLS-1$
				}
				catch (Exception ex) {
					// Any failure here, such as an os.name shorter than three characters or a
					// failed launch, is only printed, and the page stays as it was.
					ex.printStackTrace();
				}
	    	}
	    });	
	}

	/**
	 * Adds a section showing a fixed SQL Server setup script; its text does not depend on the
	 * project or the model.
	 */
	private void createLgrSetupSummary() {

		Composite comp = UIUtil.createSection(this, "LGR Initial Setup Script", null, null, new GridLayout(4, false), true, null); //$NON-NLS-1$

		// Uses the platform line separator, falling back to "\n" when the property is missing, so
		// copied text has native line endings.
		String ls = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

        // Drops the CDCdetainer table if present, recreates it with a one-character clustered
        // primary key and a timestamp, and seeds rows 'A' and 'B' with the current time; each GO
        // ends a batch in SQL Server tools.
        String lgrScriptStr = 
			"IF EXISTS (SELECT name FROM sysobjects WHERE name = 'CDCdetainer' AND type = 'U')"+ls + //$NON-NLS-1$
			"\tDROP TABLE [CDCdetainer]"+ls + //$NON-NLS-1$
			"GO"+ls + //$NON-NLS-1$
			"CREATE TABLE [CDCdetainer] ("+ls + //$NON-NLS-1$
			"\t[detainerKey]\t\t[char] (1) NOT NULL,"+ls + //$NON-NLS-1$
			"\t[detainerTimestamp]\t[datetime] NOT NULL,"+ls + //$NON-NLS-1$
			"\tPRIMARY KEY  CLUSTERED"+ls + //$NON-NLS-1$
			"\t("+ls + //$NON-NLS-1$
			"\t\t[detainerKey]"+ls + //$NON-NLS-1$
			"\t\t)  ON [PRIMARY]"+ls + //$NON-NLS-1$
			") ON [PRIMARY]"+ls + //$NON-NLS-1$
			"GO"+ls + //$NON-NLS-1$
			"insert into CDCdetainer values ('A',GETDATE());"+ls + //$NON-NLS-1$
			"insert into CDCdetainer values ('B',GETDATE());"+ls + //$NON-NLS-1$
			"GO"; //$NON-NLS-1$

		// No layout data is set, so this control takes its preferred size inside the four-column
		// section grid.
		StyledText lgrScriptTxt = new StyledText(comp, SWT.LEFT | SWT.MULTI | SWT.READ_ONLY);
		lgrScriptTxt.setText(lgrScriptStr);
		lgrScriptTxt.setToolTipText("This static script should be applied once,"+ls+" to provide definitions for the CDCDetained table."); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Appends two newlines after the text before showing it; nothing is created when appendScripts
	 * writes nothing.
	 */
	private void createProjectSummary(){
		StringBuffer stBufferProject = new StringBuffer();
		appendScripts( stBufferProject );
		if(stBufferProject.length() > 0){
			grpProjectInfo = UIUtil.createSection(this, "Project Information", null, null, new GridLayout(4, false), true, null); 		     			 //$NON-NLS-1$
			m_txtProject = toolkit.createText(grpProjectInfo, "", SWT.MULTI | SWT.READ_ONLY | SWT.WRAP); //$NON-NLS-1$
			m_txtProject.setLayoutData(new GridData(GridData.FILL_BOTH));
			stBufferProject.append("\n\n");
			m_txtProject.setText( stBufferProject.toString() );
		}
	}
	
	/**
	 * Adds a Workspace Security section in only two cases: a SQL-based staging area on a platform
	 * other than INTEL-NT, or a non-SQL staging area whose client platform is set and is not
	 * INTEL-NT. Any exception from the lookups is passed to showError.
	 */
	private void loadSecurityInformation(StringBuffer i_stringBuffer)
	{
		try
		{
			String platformType = null;
			String clientPlatform = null;
			Solution solution = (Solution)m_model.getObject("/Solution"); //$NON-NLS-1$
			StagingArea stagingArea =(StagingArea)m_model.getObject("/Solution" + //$NON-NLS-1$
					"/Machines" + //$NON-NLS-1$
					"/Machine@name='ServerMachine'" + //$NON-NLS-1$
					"/StagingArea@name='CDCStagingArea'"); //$NON-NLS-1$
			// Nothing is added when the staging area under the server machine reports that it does
			// not exist.
			if (stagingArea.isExist()){
				platformType = solution.getStagingAreaMachinePlatformType();
				clientPlatform = solution.getClientMachinePlatformType();
				// The staging area platform falls back to the server platform when unset. For
				// example, a null staging area platform with a server platform of INTEL-NT selects
				// neither branch for a SQL-based area.
				if(platformType == null){
					platformType = solution.getServerMachinePlatformType();
				}
				if ((stagingArea.isSQLBased()) &&
					   (!platformType.equals("INTEL-NT"))) //$NON-NLS-1$
				{
					grpSecurity = UIUtil.createSection(this, "Workspace Security Information", null, null, new GridLayout(4, false), true, null); 		      //$NON-NLS-1$
					m_txtSecurity = toolkit.createText(grpSecurity, "", SWT.MULTI | SWT.READ_ONLY | SWT.WRAP); //$NON-NLS-1$
					m_txtSecurity.setLayoutData(new GridData(GridData.FILL_BOTH));
					// The buffer is empty on entry from fillSummary, so the shown text is exactly
					// this message.
					i_stringBuffer.append (Messages.getString("SummaryPage.SecuretyInformation1")); 	 //$NON-NLS-1$
					m_txtSecurity.setText( i_stringBuffer.toString() );
				}
				else if((stagingArea.isSQLBased() == false) &&
						(clientPlatform != null) &&
						(clientPlatform.equals("INTEL-NT") == false)){ //$NON-NLS-1$
					grpSecurity = UIUtil.createSection(this, "Workspace Security Information", null, null, new GridLayout(4, false), true, null); 			      //$NON-NLS-1$
					m_txtSecurity = toolkit.createText(grpSecurity, "", SWT.MULTI | SWT.READ_ONLY | SWT.WRAP); //$NON-NLS-1$
					m_txtSecurity.setLayoutData(new GridData(GridData.FILL_BOTH));
					i_stringBuffer.append(Messages.getString("SummaryPage.SecuretyInformation2")); 		      //$NON-NLS-1$
					m_txtSecurity.setText(i_stringBuffer.toString() );
				}
			}
		}
		catch (Exception e)
		{
			showError(e.getMessage(), e);
		}
	}
	
	
	/**
	 * Line seperator used in the summary texts
	 * @return Always "\n"
	 */
	public static final String getSeparator (){
		return "\n"; //$NON-NLS-1$
	}
	
	/**
	 * Loads the implementation project and the machines from the model
	 */
	private void updateObjects ()
	{
	    // A failed project lookup reports the error and returns before any machine is read, so the
	    // machine fields keep their earlier values.
	    try
	    { 
	       m_implementationProject = (ImplementationProject) m_model.getObject("/ImplementationProject@name='#id#'"); //$NON-NLS-1$
	    } 
	    catch (ImplementationModelException e)
	    {
	         showError(e.getMessage(),e);
	         return;
	    }
	              
	    try
	    {
	          // Each machine lookup reports its own failure and moves on, leaving only that field
	          // unchanged.
	          m_serverMachine = (Machine) m_model.getObject("/Solution/Machines/Machine@name='ServerMachine'"); //$NON-NLS-1$
	    }
	    catch (ImplementationModelException e)
	    {
	         showError(e.getMessage(),e);          
	    }
	
	    try
	    { 
	         m_clientMachine = (Machine) m_model.getObject("/Solution/Machines/Machine@name='ClientMachine'"); //$NON-NLS-1$
	    }
	    catch (ImplementationModelException e)
	    {
	         showError(e.getMessage(),e);
	    }
	    
	    try
	    {
	      	m_saMachine = (Machine) m_model.getObject("/Solution/Machines/Machine@name='StagingAreaMachine'"); //$NON-NLS-1$
	    }
	    catch (ImplementationModelException e)
	    {
    	      	showError(e.getMessage(),e);
	    }	
	}
	


	/**
      * Appends a description of the machines and workspaces for the project's deployment mode
      */
	public static void appendMachineDeploymentSummary (StringBuffer textBuffer, IImplementationModel implementationModel)
	{
          // Static, so it works from any model passed in; it keeps its own local copies and does
          // not touch the page's fields.
          ImplementationProject implementationProject = null;
          Machine               serverMachine = null;
          Solution			    solution = null;
          Machine               clientMachine = null;
          Machine               saMachine = null;
          

           try
            {
               implementationProject = (ImplementationProject) implementationModel.getObject("/ImplementationProject@name='#id#'"); //$NON-NLS-1$
                 
            }
            catch (ImplementationModelException e) 
            {
               // Without the project the deployment mode is unknown, so the buffer is left
               // untouched.
               showError(e.getMessage(),e);
               return;
            }
            
           try
           {
        	     solution = (Solution)implementationModel.getObject("/Solution"); //$NON-NLS-1$
           }
	       catch (ImplementationModelException e)
	       {
	         // A failed solution lookup is reported but does not end the method; the solution
	         // local stays null.
	         showError(e.getMessage(),e);
           }
           
            try
            {           	  	 
               serverMachine = ( Machine) implementationModel.getObject("/Solution/Machines/Machine@name='ServerMachine'"); //$NON-NLS-1$
            }
            catch (ImplementationModelException e)
            {
               showError(e.getMessage(),e);                   
            }

            try
            {
               clientMachine = ( Machine) implementationModel.getObject("/Solution/Machines/Machine@name='ClientMachine'"); //$NON-NLS-1$
            }
            catch (ImplementationModelException e)
            {
    	       showError(e.getMessage(),e);
            }

            try
            {
               saMachine = ( Machine) implementationModel.getObject("/Solution/Machines/Machine@name='StagingAreaMachine'"); //$NON-NLS-1$
            }
            catch (ImplementationModelException e)
            {
    	       showError(e.getMessage(),e);
            }
            
            // Platform line separator with a "\n" fallback; several header lines also carry a "\r"
            // just before it.
            String ls = System.getProperty("line.separator", "\n"); //$NON-NLS-1$ //$NON-NLS-2$

            // Each mode writes a header line, a server block under a rule line, then one block per
            // further machine, listing binding, adapter and data source names followed by the
            // workspaces. A mode not listed appends nothing. For TWO_MACHINES_NO_STAGING_AREA the
            // server block shows the agent binding, adapter and source data source, and the client
            // block the queue binding and data source.
            switch(implementationProject.getProjectMode())
            {
                 case IDeploymentModes.TWO_MACHINES_NO_STAGING_AREA:

                       textBuffer.append("Deployment mode:  Two machines without staging area"+ls); //$NON-NLS-1$
                       textBuffer.append(ls);                    	  
                       textBuffer.append("(Server machine):  ["+serverMachine.getIpAddress()+" ]"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                       textBuffer.append("___________________________________________________________"+ls); //$NON-NLS-1$
                       textBuffer.append(ls);
                       textBuffer.append("\t(Agent Binding)        \t:  "+solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                       textBuffer.append("\t\t(Agent Adapter)\t\t  \t:  "+solution.getServerNames().getAgentAdapter()+ls); //$NON-NLS-1$
                       textBuffer.append("\t\t(Original data source) \t:  "+solution.getServerNames().getSourceDatasource()+ls); //$NON-NLS-1$
                       textBuffer.append(ls);
                       textBuffer.append("\tWorkspaces:"+"\r"+ls);  //$NON-NLS-1$ //$NON-NLS-2$
                       textBuffer.append("\t\t"+solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                       textBuffer.append(ls);	

                       textBuffer.append("(Client machine):  [ "+clientMachine.getIpAddress()+" ] "+ls); //$NON-NLS-1$ //$NON-NLS-2$
                       textBuffer.append(ls);
                       textBuffer.append("\t(Queue binding)\t\t\t:  "+solution.getClientNames().getQueueBinding()+ls); //$NON-NLS-1$
                       textBuffer.append("\t\t(Queue data source) \t\t:  "+solution.getClientNames().getQueueDatasource()+ls); //$NON-NLS-1$
                       textBuffer.append(ls);	
                       textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                       textBuffer.append("\t\t"+solution.getClientNames().getQueueBinding()+ls); //$NON-NLS-1$
                       break;	                    
                 // Single machine: the server block also lists the queue data source, and no
                 // client block follows.
                 case IDeploymentModes.ONE_MACHINE_NO_STAGING_AREA:
                     textBuffer.append("Deployment mode:  One machine without staging area"+"\r"+ls);  //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append(ls);	
                     textBuffer.append("(Server machine):  [ "+serverMachine.getIpAddress()+" ]"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("___________________________________________________________"+ls); //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("\t(Agent Binding)\t\t\t:  "+solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(Agent Adapter)\t\t\t:  "+solution.getServerNames().getAgentAdapter() +ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(Original data source)\t:  "+solution.getServerNames().getSourceDatasource()+ls); //$NON-NLS-1$ 
                     textBuffer.append("\t\t(Queue data source)\t\t:  "+solution.getServerNames().getQueueDatasource()+ls);   //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("\tWorkspaces:"+"\r"+ls);  //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("\t\t"+solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                     break;                    	
                     
                 // Server names come from getServerNames and the staging area machine's from
                 // getStagingAreaNames; that machine's workspaces list both the router and staging
                 // area bindings.
                 case IDeploymentModes.SQL_MODE_TWO_MACHINES:
                     textBuffer.append("Deployment mode:  Two machines in SQL mode"+ls); //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("(Server machine):  [ "+serverMachine.getIpAddress()+" ]"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("___________________________________________________________"+ls); //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("\t(Agent Binding)\t\t \t:  "+solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(Agent Adapter)\t\t:  "+solution.getServerNames().getAgentAdapter()+ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(Original data source) :  "+solution.getServerNames().getSourceDatasource()+ls); //$NON-NLS-1$
                    
                     textBuffer.append(ls);
                     textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("\t\t"+solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("(Staging area machine): [ "+saMachine.getIpAddress()+" ] "+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("___________________________________________________________"+ls); //$NON-NLS-1$
                     textBuffer.append(ls);	
                     textBuffer.append("\t(Router Binding)\t     \t\t:  "+solution.getStagingAreaNames().getRouterBinding()+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("\t\t(Router Adapter)\t     \t:  "+solution.getStagingAreaNames().getRouterAdapter()+ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(DISAM data source)   :  "+solution.getStagingAreaNames().getSADatasource()+ls); //$NON-NLS-1$
                     textBuffer.append(ls);	
                     textBuffer.append("\t(Staging area binding)\t\t: "+solution.getStagingAreaNames().getSABinding()+ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(DISAM data source)   : "+solution.getStagingAreaNames().getSADatasource()+ls); //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("\t\t"+solution.getStagingAreaNames().getRouterBinding()+ls); //$NON-NLS-1$
                     textBuffer.append("\t\t"+solution.getStagingAreaNames().getSABinding()+ls); //$NON-NLS-1$
                     break;	
                     
                 // All names, router and staging area included, come from getServerNames, and the
                 // workspaces are the router and staging area bindings.
                 case IDeploymentModes.SQL_MODE_ONE_MACHINE:
                     textBuffer.append("Deployment mode:  One machine in SQL mode"+ls); //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("(Server machine):  [ "+serverMachine.getIpAddress()+" ]"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("___________________________________________________________"+ls); //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("\t(Router Binding)\t\t \t :  "+solution.getServerNames().getRouterBinding()   +"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("\t\t(Router Adapter)\t\t :  "+solution.getServerNames().getRouterAdapter()  +ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(Agent Adapter) \t\t :  "+solution.getServerNames().getAgentAdapter()   +ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(Original data source)\t :  "+solution.getServerNames().getSourceDatasource()+ls); //$NON-NLS-1$
                     textBuffer.append(ls);	
                     textBuffer.append("\t(Staging area binding)\t \t : "+solution.getServerNames().getSABinding()     +ls); //$NON-NLS-1$
                     textBuffer.append("\t\t(Staging Area data source):\t"+solution.getServerNames().getSADatasource()+ls); //$NON-NLS-1$
                     textBuffer.append(ls);
                     textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                     textBuffer.append("\t\t"+solution.getServerNames().getRouterBinding()+ls); //$NON-NLS-1$
                     textBuffer.append("\t\t"+solution.getServerNames().getSABinding()     +ls); //$NON-NLS-1$
                     break;	 	
                     
                 // Three blocks in order server, client, staging area; only the server header is
                 // followed by a rule line.
                 case IDeploymentModes.THREE_MACHINES_STAGING_AREA:
                    textBuffer.append("Deployment mode:  Three machines with staging area"+ls); //$NON-NLS-1$
                    textBuffer.append(ls);
                    textBuffer.append("(Server machine):  [ "+serverMachine.getIpAddress()+" ]"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append("___________________________________________________________"+ls); //$NON-NLS-1$
                    textBuffer.append(ls); 
                    textBuffer.append("\t(Agent Binding)\t\t\t:  "+solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                    textBuffer.append("\t\t(Agent Adapter)\t\t\t:  "+solution.getServerNames().getAgentAdapter() +ls); //$NON-NLS-1$
                    textBuffer.append("\t\t(Original data source)   :  "+solution.getServerNames().getSourceDatasource()+ls); //$NON-NLS-1$
                    textBuffer.append(ls);  
                    textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append("\t\t"+  solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                    textBuffer.append(ls);  
                    textBuffer.append("(Client machine):  [ "+clientMachine.getIpAddress()+" ]"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append(ls);  
                    textBuffer.append("\t(Queue binding)\t\t\t:  "+solution.getClientNames().getQueueBinding()+ls); //$NON-NLS-1$
                    textBuffer.append("\t\t(Queue data source)\t\t:  "+solution.getClientNames().getQueueDatasource()+ls); //$NON-NLS-1$
                    textBuffer.append(ls);                  
                    textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append("\t\t"+solution.getClientNames().getQueueBinding()+ls); //$NON-NLS-1$
                    textBuffer.append(ls);                  
                    textBuffer.append("(Staging area machine):  [ "+saMachine.getIpAddress()+" ] "+ls);  //$NON-NLS-1$ //$NON-NLS-2$  
                    textBuffer.append(ls);
                    textBuffer.append("\t(Staging area binding)   :  "+solution.getStagingAreaNames().getSABinding()+ls); //$NON-NLS-1$
                    textBuffer.append("\t\t(Staging Area Adapter)   :  "+solution.getStagingAreaNames().getSAAdapter()+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append(ls);
                    textBuffer.append("\tWorkspaces:"+"\r"+ls);  //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append("\t\t"+  solution.getStagingAreaNames().getSABinding()+ls); //$NON-NLS-1$
                    break;		
                    
                 // Server and staging area blocks; the queue data source is taken from the staging
                 // area names, not from client names.
                 case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA:
                	textBuffer.append("Deployment mode:  Two machines with staging area"+ls);  //$NON-NLS-1$
                	textBuffer.append(ls);  
                	textBuffer.append("(Server machine):  ["+serverMachine.getIpAddress()+" ] "+"" +ls); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                	textBuffer.append("___________________________________________________________"+ls); //$NON-NLS-1$
                	textBuffer.append(ls);
                	textBuffer.append("\t(Agent Binding)\t\t :  "+solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                	textBuffer.append("\t\t(Agent Adapter)\t\t :  "+solution.getServerNames().getAgentAdapter() +ls); //$NON-NLS-1$
                	textBuffer.append("\t\t(Original data source):  "+solution.getServerNames().getSourceDatasource()+ls); //$NON-NLS-1$
                    textBuffer.append(ls);  
                    textBuffer.append("\tWorkspaces:"+"\r"+ls);  //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append("\t\t"+  solution.getServerNames().getAgentBinding()+ls); //$NON-NLS-1$
                    textBuffer.append(ls);  
                    textBuffer.append("(Staging area machine):  [ "+saMachine.getIpAddress()+" ] "+"" +ls);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    textBuffer.append(ls);
 				    textBuffer.append("\t(Staging area binding):  "+solution.getStagingAreaNames().getSABinding()+ls); //$NON-NLS-1$
                    textBuffer.append("\t\t(Queue data source)   :  "+solution.getStagingAreaNames().getQueueDatasource()+ls); //$NON-NLS-1$
                    textBuffer.append("\t\t(Staging Area Adapter):  "+solution.getStagingAreaNames().getSAAdapter()+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append(ls); 
                    textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                    textBuffer.append("\t\t"+  solution.getStagingAreaNames().getSABinding()+ls); //$NON-NLS-1$
                    break;
                    
                 // One block with no rule line; the staging area binding is the only workspace
                 // listed.
                 case IDeploymentModes.ONE_MACHINE_AND_STAGING_AREA:
                   textBuffer.append("Deployment mode:  One machine with staging area"+ls);  //$NON-NLS-1$
                   textBuffer.append(ls);  
                   textBuffer.append("(Server machine):  [ "+serverMachine.getIpAddress()+" ] "+ls); //$NON-NLS-1$ //$NON-NLS-2$
                   textBuffer.append(ls); 
                   textBuffer.append("\t(Staging area binding):  "+solution.getServerNames().getSABinding()+ls); //$NON-NLS-1$
                   textBuffer.append("\t\t(Agent Adapter)\t\t :  "+solution.getServerNames().getAgentAdapter() +ls); //$NON-NLS-1$
                   textBuffer.append("\t\t(Staging Area Adapter):\t"+solution.getServerNames().getSAAdapter()+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                   textBuffer.append("\t\t(Original data source):  "+solution.getServerNames().getSourceDatasource()+ls); //$NON-NLS-1$
                   textBuffer.append("\t\t(Queue data source)\t :  "+solution.getServerNames().getQueueDatasource()+ls); //$NON-NLS-1$
                       textBuffer.append(ls);  
                   textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                   textBuffer.append("\t\t"+  solution.getServerNames().getSABinding()+ls); //$NON-NLS-1$
                   break;        
                   
                 // Staging area names are read from getServerNames, and a client block with the
                 // queue binding follows the server block.
                 case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE:
                  textBuffer.append("Deployment mode:  Two machines with staging area on server machine"+ls);  //$NON-NLS-1$
                  textBuffer.append(ls);  
                  textBuffer.append("(Server machine):  ["+serverMachine.getIpAddress()+" ]"+ls); //$NON-NLS-1$ //$NON-NLS-2$
				  textBuffer.append("___________________________________________________________"+ls); //$NON-NLS-1$
				  textBuffer.append(ls); 
				  textBuffer.append("\t(Staging area binding):  "+solution.getServerNames().getSABinding()+ls); //$NON-NLS-1$
				  textBuffer.append("\t\t(Agent Adapter)\t\t :  "+solution.getServerNames().getAgentAdapter() +ls); //$NON-NLS-1$
				  textBuffer.append("\t\t(Staging Area Adapter):  "+solution.getServerNames().getSAAdapter()+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
				  textBuffer.append("\t\t(Original data source):  "+solution.getServerNames().getSourceDatasource()+ls); //$NON-NLS-1$
				  textBuffer.append(ls);  
                  textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                  textBuffer.append("\t\t"+  solution.getServerNames().getSABinding()+ls);//$NON-NLS-1$
                  textBuffer.append(ls); 
                  textBuffer.append("(Client machine):  [ "+clientMachine.getIpAddress()+" ]"+""+ls); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                  textBuffer.append(ls); 
                  textBuffer.append("\t(Queue binding)\t\t:  "+solution.getClientNames().getQueueBinding()+ls); //$NON-NLS-1$
                  textBuffer.append("\t\t(Queue data source)  :  "+solution.getClientNames().getQueueDatasource()+ls); //$NON-NLS-1$
                  textBuffer.append(ls);                 
                  textBuffer.append("\tWorkspaces:"+"\r"+ls); //$NON-NLS-1$ //$NON-NLS-2$
                  textBuffer.append("\t\t"+  solution.getClientNames().getQueueBinding()+ls);//$NON-NLS-1$
                  break;
                      
              default:
                  break;
            }
	}
	
	/**
	 * Loads the implementation project, solution and machines from the given model
	 */
	private static void updateObjects (
		IImplementationModel implementationModel
		, ImplementationProject implementationProject
		, Solution              solution		
		, Machine               serverMachine
		, Machine               clientMachine
		, Machine               saMachine
	)
	{
	    // Reads the same paths as appendMachineDeploymentSummary. A failed project or solution
	    // lookup is reported and ends the method; a failed machine lookup is reported and the
	    // remaining lookups still run.
	    try
	    { 
	       implementationProject = (ImplementationProject) implementationModel.getObject("/ImplementationProject@name='#id#'"); //$NON-NLS-1$
	    }
	    catch (ImplementationModelException e)
	    {
	         showError(e.getMessage(),e);
	         return;
	    }
	    
		try
		{
			solution  = ( Solution) implementationModel.getObject("/Solution"); //$NON-NLS-1$
		}
		catch (ImplementationModelException e)
		{
		    showError(e.getMessage(),e);
			return;
		}
	    
	    try
	    {
	          serverMachine = ( Machine) implementationModel.getObject("/Solution/Machines/Machine@name='ServerMachine'"); //$NON-NLS-1$
	    }
	    catch (ImplementationModelException e)
	    {
	         showError(e.getMessage(),e);          
	    }
	
	    try
	    { 
	         clientMachine = ( Machine) implementationModel.getObject("/Solution/Machines/Machine@name='ClientMachine'"); //$NON-NLS-1$
	    }
	    catch (ImplementationModelException e)
	    {
	         showError(e.getMessage(),e);
	    }
	    
	    try
	    {
	      	saMachine      = ( Machine) implementationModel.getObject("/Solution/Machines/Machine@name='StagingAreaMachine'"); //$NON-NLS-1$
	    }
	    catch (ImplementationModelException e)
	    {
    	      	showError(e.getMessage(),e);
	    }
	}

	/**
	 * Appending the connect strings according to the project mode
	 * @param textBuffer The string buffer that receives the value
	 */
	private void appendConnectStrings (StringBuffer textBuffer) 
	{ 
		// Only projects with a staging area get connection strings; otherwise the buffer stays
		// empty and createODBCSummary skips its section. The ODBC string is built first, and its
		// client-machine fallback also updates m_clientMachine before the JDBC string reads it.
		if (m_implementationProject.isStagingArea())
		{
			textBuffer.append ("ODBC Connection String:\n"); //$NON-NLS-1$
			String connectString = createODBCConnectionString();
			// Each string is indented by eight spaces; both strings already end with "\n", so this
			// leaves a blank line between them.
			textBuffer.append("        "+connectString+"\n"); //$NON-NLS-1$ //$NON-NLS-2$
			textBuffer.append("\n"); //$NON-NLS-1$
			textBuffer.append ("JDBC Connection String:\n"); //$NON-NLS-1$
			connectString = createJDBCConnectionString();  
			textBuffer.append("        "+connectString+"\n");  //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
 
	/**
	 * Creating the ODBC connect strings according to the project mode
	 * @return The ODBC connection string 
	 */
	private String createODBCConnectionString()
	{
		// Falls back from the client machine to the staging area machine, then to the server,
		// taking the first that has an IP address, and stores the choice in m_clientMachine for
		// later calls.
		if (m_clientMachine.getIpAddress() == null)
	  	  m_clientMachine = m_saMachine;
	  
		if (m_clientMachine.getIpAddress() == null)
	  	  m_clientMachine = m_serverMachine;
	  	
	  	String dsName = getStagingAreaDatasourceName();
	  	String dsBinding = getStagingAreaBindingName();
	
	  	if (m_clientMachine.getName().equalsIgnoreCase(m_serverMachine.getName()))
	  	{
		    return (new StringBuffer ()
		        .append ("Driver={")				.append(m_branded)
				.append ("}; BindURL=")				.append(m_jdbcBranded)
				.append ("://")						.append(m_serverMachine.getIpAddress())
				.append (":")						.append(m_serverMachine.getPort())
				.append ("/")						.append(dsBinding)
	 			.append ("; DefTdpName=")			.append(dsName)
				.append ("; OneTdpMode=1;\n")		.toString());
	  	}
	  	else
	  	{ 
		    // Same layout, filled with the client machine's address and port.
		    return (new StringBuffer ()
		        .append ("Driver={")				.append(m_branded)
				.append ("}; BindURL=")				.append(m_jdbcBranded)
				.append ("://")						.append(m_clientMachine.getIpAddress())
				.append (":")						.append(m_clientMachine.getPort())
				.append ("/")						.append(dsBinding)
	 			.append ("; DefTdpName=")			.append(dsName)
				.append ("; OneTdpMode=1;\n")		.toString());
	  	}	
	}

	/**
	 * Retrieve the data source name according to the project mode
	 * @return Name of the data source 
	 */
	private String getStagingAreaDatasourceName()
	{
    	String dsName = ""; //$NON-NLS-1$
    	
	  	// Chooses which name set holds the data source for the mode: server names for the
	  	// one-machine modes, staging area names for SQL_MODE_TWO_MACHINES and
	  	// TWO_MACHINES_AND_STAGING_AREA, and client names where the queue sits on a client. An
	  	// unknown mode yields an error text that ends up inside the connection string.
	  	switch(m_implementationProject.getProjectMode())
	  	{ 
			case IDeploymentModes.TWO_MACHINES_NO_STAGING_AREA: 
			case IDeploymentModes.ONE_MACHINE_NO_STAGING_AREA:
				dsName = "Error: No Staging area data source was defined. Connect string irrelevant."; //$NON-NLS-1$
			case IDeploymentModes.ONE_MACHINE_AND_STAGING_AREA:
		  		dsName = m_solution.getServerNames().getQueueDatasource();
				break;
		  case IDeploymentModes.SQL_MODE_TWO_MACHINES:
			  	dsName = m_solution.getStagingAreaNames().getSADatasource(); 
				break;
		  case IDeploymentModes.SQL_MODE_ONE_MACHINE:
		  		dsName = m_solution.getServerNames().getSADatasource();
				break;
		  case IDeploymentModes.THREE_MACHINES_STAGING_AREA:
		  case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE:
		  		dsName = m_solution.getClientNames().getQueueDatasource();
			   	break;
		  case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA:
			 	dsName = m_solution.getStagingAreaNames().getQueueDatasource();
				break;
		  default:
		  		dsName = "Error: Incorrect deploy mode."; //$NON-NLS-1$
		      	break;
	  	}  
	    	
	  	return dsName;
	}
	
	/**
	 * Retrieve the binding name according to the project mode
	 * @return Binding name 
	 */
	private String getStagingAreaBindingName()
	{
	  	String dsBinding=""; //$NON-NLS-1$
	  	
	 	// The binding is the client queue binding for THREE_MACHINES_STAGING_AREA and
	 	// TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE, the staging area names' binding for the
	 	// two-machine staging modes, and the server's staging area binding for the one-machine
	 	// modes; an unknown mode gives an error text.
	 	switch(m_implementationProject.getProjectMode())
	  	{
		 case IDeploymentModes.TWO_MACHINES_NO_STAGING_AREA:
		 case IDeploymentModes.ONE_MACHINE_NO_STAGING_AREA:
			 dsBinding =  "Error: No Staging area datsource was defined, connect string irrelevant"; //$NON-NLS-1$
		 case IDeploymentModes.THREE_MACHINES_STAGING_AREA:
		 case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA_ON_SERVER_MACHINE:
			 dsBinding = m_solution.getClientNames().getQueueBinding(); 
			 break;
	 	 case IDeploymentModes.SQL_MODE_TWO_MACHINES:
	 	 case IDeploymentModes.TWO_MACHINES_AND_STAGING_AREA:
	 		dsBinding = m_solution.getStagingAreaNames().getSABinding(); 
	 		break;
	 	 case IDeploymentModes.SQL_MODE_ONE_MACHINE:
	 	 case IDeploymentModes.ONE_MACHINE_AND_STAGING_AREA:
	 		dsBinding =  m_solution.getServerNames().getSABinding();
	 		break;
		 default:
			 dsBinding = "Error: Wrong deploy mode";  //$NON-NLS-1$
		     break;
	  	}
	
	  	return dsBinding;
	}
	
	/**
	 * Creating the JDBC connection strings according to the project mode
	 * @return JDBC connection string
	 */
	private String createJDBCConnectionString()
	{
	    // Repeats the same fallback; since the fields have not changed since
	    // createODBCConnectionString ran, it picks the same machine again.
	    if (m_clientMachine.getIpAddress() == null)
	        m_clientMachine = m_saMachine;
	        
	    if (m_clientMachine.getIpAddress() == null)
	        m_clientMachine = m_serverMachine;
    
		String dsName = getStagingAreaDatasourceName();
		String dsBinding =  getStagingAreaBindingName();
	      
		if ( !m_clientMachine.getName().equalsIgnoreCase(m_serverMachine.getName()))
		{
			return 	(new StringBuffer ()
					.append ("jdbc:")						.append(m_jdbcBranded)
					.append ("://")						.append(m_clientMachine.getIpAddress())
					.append (":")							.append(m_clientMachine.getPort())
					.append ("/")							.append(dsBinding)
					.append (";")							.append("DefTdpName=")
					.append (dsName)			.append("\n")	.toString());			
		}
		else
		{
			return 	(new StringBuffer ()
					.append ("jdbc:")						.append(m_jdbcBranded)
					.append ("://")						.append(m_serverMachine.getIpAddress())
					.append (":")							.append(m_serverMachine.getPort())
					.append ("/")							.append(dsBinding)
					.append (";")							.append("DefTdpName=")
					.append (dsName)			.append("\n")	.toString());			
		}
	}
	
	/**
	 * Must be called before setObject, which reads every object through this model.
	 */
	public void setImplementationModel(IImplementationModel model) {
		m_model = model;
	}

	/**
	 * Every control on this page is read-only, so there is nothing to check and it always reports
	 * valid.
	 */
	public boolean validate() {
		return true;
	}

	public Object getWorkingObject() {
		return m_solution;
	}

	public Object[] getControlArguments() {
		return null;
	}

	/**
	 * Retrieve a list of all the tables that are captured
	 * @return List of the captured tables
	 */
	protected List getCapturedTables(){
		// The staging area's capture list is preferred; the metadata table list is used only when
		// no staging area object comes back.
		List list = new ArrayList();
		String saString = "/Solution" + //$NON-NLS-1$
				"/Machines" + //$NON-NLS-1$
				"/Machine@name='ServerMachine'" + //$NON-NLS-1$
				"/StagingArea@name='CDCStagingArea'"; //$NON-NLS-1$
		
		StagingArea sa = null;
		try {
			sa = (StagingArea) m_model.getObject(saString);
		} catch (ImplementationModelException e) {
			e.printStackTrace();
		}
		
		// Returns here even when the capture list is empty, with its entries copied one by one
		// into the new list.
		if ( sa != null ){
			List saList = sa.getConnectCaptureTable();
			for (int i = 0; i < saList.size(); i++){
				list.add(saList.get(i));
			}
			return list;
		}
		
		String mdString = "/Solution" + //$NON-NLS-1$
				"/Machines" + //$NON-NLS-1$
				"/Machine@name='ServerMachine'" + //$NON-NLS-1$
				"/DataElement@name='DataElement'" + //$NON-NLS-1$
				"/Metadata"; //$NON-NLS-1$
		
		Metadata md = null;
		try {
			md = (Metadata) m_model.getObject(mdString);
		} catch (ImplementationModelException e) {
			e.printStackTrace();
		}
		
		// Copies the metadata table list; when neither object is found the result is an empty
		// list, never null.
		if ( md != null ){
			List mdList = md.getConnectTableList();
			for (int i = 0; i < mdList.size(); i++){
				list.add(mdList.get(i));
			}
			return list;
		}
		
		return list;
	}
}
