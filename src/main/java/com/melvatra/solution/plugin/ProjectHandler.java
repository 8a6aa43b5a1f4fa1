package com.melvatra.solution.plugin;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.engine.SolutionEngine;
import com.melvatra.solution.guide.engine.SolutionEngineException;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.guide.ui.GuideView;
import com.melvatra.solution.guide.ui.ProblemsView;
import com.melvatra.solution.templates.TemplatesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;

/**
 * Tracks the project names found under PROJECTS_LOCATION and owns the running SolutionEngine,
 * which it connects to the guide and problems views through NotificationManagerHandler.
 */
public class ProjectHandler
{
	/**
	 * Key of the persistent property that stores the active project.
	 */
	private static final String ACTIVE_PROJECT	= "active_project";

	// store the location of all solutions from ws
	public static final String PROJECTS_LOCATION = ((Xfolder) WorkspaceManager.getDescriptor(45)).getName();

	private static final Xfile PROJECT_XFILE = (Xfile) WorkspaceManager.getDescriptor(47);	
	private static final Xfile IMPLEMENTATION_PLAN_XFILE = (Xfile) WorkspaceManager.getDescriptor(54);
	/**
	 * The file name is the descriptor name followed directly by its extension name; no separator
	 * is inserted here.
	 */
	private static final String PROJECT_FILE_NAME = PROJECT_XFILE.getName() + PROJECT_XFILE.getExtName();
	private static final String IMPLEMENTATION_PLAN_FILE_NAME = IMPLEMENTATION_PLAN_XFILE.getName() + IMPLEMENTATION_PLAN_XFILE.getExtName();
	private final int NUMBER_OF_RECENTLY_USED_PROJECTS = 3;

	private List m_solutionsList = new ArrayList();
	private String m_missingCurrentSolutionError = com.melvatra.connect.common.infrastructure.workspace.Messages.getString("ProjectHandler.operationErrorMsg");
	private SolutionEngine m_engine;
	private NotificationManagerHandler m_notificationManagerHandler = NotificationManagerHandler.getInstance(); 

	private TemplatesManager  m_templatesManager  = TemplatesManager.getInstance();
	
	/**
	 * constructor for <code>ProjectHandler</code>.
	 */
	protected ProjectHandler()
	{
		refreshProjectsList();
	}

	/**
	 * Reads the project names found under PROJECTS_LOCATION again.
	 */
	private void refreshProjectsList()
	{
		m_solutionsList.clear();
		try
		{
			// Only the last path segment of each member is kept. For example, "a/b/Alpha" with '/'
			// as separator stores "Alpha". A member with no separator is kept whole, because
			// lastIndexOf returns -1 and the substring starts at 0.
			List solutionsList = WorkspaceManager.getMembers(PROJECTS_LOCATION, 46); 
			if (solutionsList != null)
			{
				String solutionName;
				Iterator iter = solutionsList.iterator();

				while(iter.hasNext())
				{
					solutionName = iter.next().toString();
					m_solutionsList.add(solutionName.substring(solutionName.lastIndexOf(File.separatorChar) + 1));
				}
			}
		} catch(WorkspaceException e)
		{
			// A workspace failure is logged and the list stays empty, so construction still
			// succeeds and isProjectListEmpty reports true.
			CommonPlugin.log(IStatus.ERROR, com.melvatra.connect.common.infrastructure.workspace.Messages.getString("ProjectHandler.noProjectErr"), e);
		}
	}
	
	private String buildImplementationPlanFilePath(String projectName)
	{
		// The result is PROJECTS_LOCATION/projectName/IMPLEMENTATION_PLAN_FILE_NAME.
		return PROJECTS_LOCATION + File.separatorChar + projectName + File.separatorChar + IMPLEMENTATION_PLAN_FILE_NAME;
	}

	public boolean isProjectListEmpty()
	{
		refreshProjectsList();
		return m_solutionsList.isEmpty();
	}

	/**
	 * Retrieves the list of all the projects in the workspace.
	 * 
	 * @return a copy of <code>List</code> object containing all the projects.
	 */
	public List getProjectsList()
	{
		refreshProjectsList();
		return new ArrayList(m_solutionsList);
	}

	/**
	 * Stores the current project into the persistent properties.
	 */
	public void setPersistentProperty()
	{
		String projectName = SolutionManager.getInstance().getCurrentProjectName();
		try {
			WorkspaceManager.setPersistentProperty(PROJECTS_LOCATION, ACTIVE_PROJECT, projectName);
		} catch (WorkspaceException e)
		{
			CommonPlugin.log(IStatus.ERROR, com.melvatra.connect.common.infrastructure.workspace.Messages.getString("ProjectHandler.ERROR_FINISHING"), e);
		}

	}

	/**
	 * Remove all active solution resources, saves the active solution in the
	 * persistent properties and starts the welcome guide again
	 * 
	 */
	public void closeActiveProject()
	{
		// Editors are closed first. The project name is stored, when a project is open, even when
		// closing the solution throws.
		UIUtil.closeAllEditors(true);
		boolean isProjectOpen = m_engine != null && m_engine.getPlan() != null;
		
		try
		{
			loadWelcomeGuide();
		} catch (WorkspaceException e) {
			e.printStackTrace();
		}
		if (isProjectOpen)
			setPersistentProperty();
	}

	/**
	 * Any running engine is finished first. The new engine is built later on the display thread, so
	 * this method returns before it exists.
	 */
	protected void loadWelcomeGuide() throws WorkspaceException
	{
		if (m_engine != null)
			closeSolution();

		Display display = Display.getDefault();
		System.out.println(display);
		display.asyncExec(new Runnable(){
			public void run() {
				// registerListeners moves the new engine home, which loads the welcome plan and
				// shows it.
				m_engine = new SolutionEngine();
				registerListeners();
			}
			
		});
	}
	
	
	

	/**
	 * Does nothing until an engine exists. Subscribes both views and the engine to their channels,
	 * then moves the engine home.
	 */
	public void registerListeners()
	{
		if (m_engine == null)
			return;
   
   GuideView guide = (GuideView) UIUtil.getView(GuideView.VIEW_ID);
	 ProblemsView problemsView = (ProblemsView) UIUtil.getView(ProblemsView.VIEW_ID);	

	 NotificationManagerHandler nmh = NotificationManagerHandler.getInstance();
	 nmh.addListener("SOLUTION_ENGINE", guide);
	 nmh.addListener("PROBLEMS", problemsView);
	 nmh.addListener("GUIDE", m_engine);
	 nmh.addListener("PROBLEMS_VIEW", m_engine);	 
   
	 try {
		 m_engine.home();
	 } catch (SolutionEngineException e) {
			e.printStackTrace();
	 }
	 
	}

	/**
	 * A finish failure is logged and does not stop the listeners from being removed.
	 */
	private void closeSolution() throws WorkspaceException
	{
		try
		{
			m_engine.finish();
		} catch (SolutionEngineException e1)
		{
			CommonPlugin.log(IStatus.ERROR, com.melvatra.connect.common.infrastructure.workspace.Messages.getString("ProjectHandler.ERROR_FINISHING"), e1);
		}

		unregisterListeners();
	}
	
 /**
  * Removes the same four subscriptions that registerListeners adds, then hides both views.
  */
 public void unregisterListeners()
 {
  GuideView guide = (GuideView) UIUtil.getView(GuideView.VIEW_ID);
	ProblemsView problemsView = (ProblemsView) UIUtil.getView(ProblemsView.VIEW_ID);	

	NotificationManagerHandler nmh = NotificationManagerHandler.getInstance();
	nmh.removeListener("SOLUTION_ENGINE", guide);
	nmh.removeListener("PROBLEMS", problemsView);
	nmh.removeListener("GUIDE", m_engine);
	nmh.removeListener("PROBLEMS_VIEW", m_engine);	
	UIUtil.hideView(guide);
	UIUtil.hideView(problemsView);
 }
 
	
}
