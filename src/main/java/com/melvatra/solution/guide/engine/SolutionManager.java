package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Content;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ImplementationPlan;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Model;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ModelObject;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.solution.Project;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.solution.Solution;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.plugin.DSTypes;
import com.melvatra.connect.common.infrastructure.plugin.DataSourceInfo;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.events.NotificationManager;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.ui.GuideEvent;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.plugin.DatasourceType;
import com.melvatra.solution.plugin.ModelObjectType;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.plugin.SolutionType;
import com.melvatra.solution.templates.TemplatesException;
import com.melvatra.solution.templates.TemplatesManager;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.exolab.castor.types.AnyNode;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This class handles projects of solutions, including:
 * 1.	Creating, loading and starting projects.
 * 2.	Retrieving and saving the Implementation Plan associated with each project.
 * 3.	The last 4 recently used projects.
 */
public class SolutionManager {

	private final static String PROJECTS_LOCATION = ((Xfolder) WorkspaceManager.getDescriptor(45)).getName(); 

	/**
	 * Instance field computed from the static PROJECTS_LOCATION. It is correct only because the
	 * singleton is created after the static fields above it are set; creating the instance earlier
	 * would read a null location.
	 */
	private final int PROJECT_PREFIX_LEN = PROJECTS_LOCATION.length() + File.separator.length();
	
	private final static Xfile PROJECT_XFILE = (Xfile) WorkspaceManager.getDescriptor(47);

	private final static String PROJECT_FILE_NAME = PROJECT_XFILE.getName() + PROJECT_XFILE.getExtName();
	
	private final static Xfile IMPLEMENTATION_PLAN_XFILE = 
		(Xfile) WorkspaceManager.getDescriptor(54);
	
	private final static String IMPLEMENTATION_PLAN_FILE_NAME = 
		IMPLEMENTATION_PLAN_XFILE.getName() + IMPLEMENTATION_PLAN_XFILE.getExtName();
	
	private final static int NUMBER_OF_RECENTLY_USED_PROJECTS = 4;
	
	public final static String RECENTLY_USED_PROJECTS_FILE = 
		PROJECTS_LOCATION + File.separator + "rcntused.xml";
	
	private Solution m_currentSolution;

	private Project m_currentProject;
	
	private List m_solutionProjects;
	
	private ImplementationProject m_implementationProject;
	
	private int projectMode;
	
	/* Make this class singleton to avoid duplication and inconsistency among several instances of it */
	private static SolutionManager solutionManager = new SolutionManager();
	
	private SolutionManager(){		
	};

	public static SolutionManager getInstance()
	{
		return solutionManager;
	}
	
	/**
	 * Retrieves list of CDC data source types
	 * @return a map of platform types, keyed by data source type name
	 */
	public Map getCDCDatasources()
	{
		DSTypes platformTypes = 
			CommonPlugin.
			getPlatformTypes().
			getPlatformInfoByType(
					"DESIGN").
					getDatasourceTypes();
		
		HashMap datasources = new HashMap();
		// A null enumeration yields an empty map. A repeated type name keeps the last entry seen.
		for (Enumeration allPlatformDatasources =
			platformTypes.getAvailableTypes();
		allPlatformDatasources != null
				&& allPlatformDatasources.hasMoreElements();) {
			DataSourceInfo dataSourceInfo = (DataSourceInfo) allPlatformDatasources.nextElement();
			// Only types that support CDC are included.
			if (dataSourceInfo.isCDCSupported()) {
				datasources.put(dataSourceInfo.getTypeName(), dataSourceInfo.getPlatformTypes());
			}
		}

		return datasources;
	}

	/**
	 * Retrieves list of CDC data source descriptions
	 * @return a map of plugin descriptions, keyed by data source type name
	 */
	public Map getCDCDatasourcesDescription()
	{
		DSTypes platformTypes = 
			CommonPlugin.
			getPlatformTypes().
			getPlatformInfoByType(
					"DESIGN").
					getDatasourceTypes();
		
		HashMap datasources = new HashMap();
		for (Enumeration allPlatformDatasources =
			platformTypes.getAvailableTypes();
		allPlatformDatasources != null
				&& allPlatformDatasources.hasMoreElements();) {
			DataSourceInfo dataSourceInfo = (DataSourceInfo) allPlatformDatasources.nextElement();
			if (dataSourceInfo.isCDCSupported()) {
				datasources.put(dataSourceInfo.getTypeName(), dataSourceInfo.getPlugInDescription());
			}
		}

		return datasources;
	}
	
	/**
	 * @return The list of projects full path names
	 */
	public List getProjects(){
		List projectNames = null;
		
		try{
			// A WorkspaceException is swallowed and null is returned. Unlike getProjectNames,
			// these are full paths.
			projectNames = WorkspaceManager.getMembers(PROJECTS_LOCATION, 46);
		}
		catch(WorkspaceException e){				
		}
		return projectNames;
	}
	
	/**
	 * @return The list of projects names
	 */
	public List getProjectNames(){
		List projects = null;
		
		try{
			projects = new Vector();
			List projectNames = WorkspaceManager.getMembers(PROJECTS_LOCATION, 46); 
			
			if (projectNames != null){
				for(Iterator i = projectNames.iterator(); i.hasNext();)
				{
					String pn = (String) i.next();
					// Drops PROJECT_PREFIX_LEN + 1 leading characters. For example, an 8-character
					// location with a 1-character separator drops the first 10 characters. Every
					// member path must be at least that long, or substring throws.
					projects.add(pn.substring(PROJECT_PREFIX_LEN + 1));
				}
			}
		}
		catch(WorkspaceException e){
			// Returns null on failure, and an empty list when the folder has no members.
			return null;
		}
		return projects;
	}
	
	/**
	 * Loads welcome guide into the engine.
	 * @throws SolutionEngineException
	 */
	public ImplementationPlan loadWelcomeGuide() throws SolutionEngineException{
		ImplementationPlan welcomeGuide = null;
		String	WelcomeGuideObjects = "";
		String	WelcomeGuideTasks = "";
		HashMap templateTokenMap = new HashMap();
		List recentProjects = getRecentlyUsedProjects();
		int nProjects = 0;
		
		if (recentProjects != null && recentProjects.size() > 0) 
		{
			for(Iterator i = recentProjects.iterator(); i.hasNext();)
			{
				String projectName = (String) i.next();
				// Text after the last separator. With no separator, lastIndexOf gives -1, so the
				// whole name is used.
				String displayName = projectName.substring(projectName.lastIndexOf(File.separatorChar) + 1);
				templateTokenMap.put("PROJECT_NAME", displayName);
				try {
					WelcomeGuideObjects +=
						TemplatesManager.getInstance().applyTemplate("RecentlyUsedProjectObject", templateTokenMap);
					WelcomeGuideTasks +=
						TemplatesManager.getInstance().applyTemplate("RecentlyUsedProjectTask", templateTokenMap);
				} catch (TemplatesException e) {
					throw new SolutionEngineException(e);
				}
				// Cleared so each project's templates see only its own name, and the map can be
				// reused for the welcome guide.
				templateTokenMap.clear();
				nProjects++;
			}
		}
		
		// The recently used tokens are set only when at least one project exists; otherwise the
		// welcome template gets an empty map.
		if (nProjects > 0)
		{
			templateTokenMap.put("RECENTLY_USED_PROJECTS", "1");
			templateTokenMap.put("RECENTLY_USED_PROJECTS_OBJECTS", WelcomeGuideObjects);
			templateTokenMap.put("RECENTLY_USED_PROJECTS_TASKS", WelcomeGuideTasks);
		}
		String welcomeGuideSource;
		try {
			welcomeGuideSource = TemplatesManager.getInstance().applyTemplate("WelcomeGuide", templateTokenMap);
		} catch (TemplatesException e) {
			throw new SolutionEngineException(e);
		}	
		try {
			welcomeGuide = (ImplementationPlan) XMLUtil.convertStringToCastor(ImplementationPlan.class, welcomeGuideSource);
		} catch (XMLParsingException e) {
			throw new SolutionEngineException(e);
		}
		// Keeps the raw template text alongside the parsed plan.
		welcomeGuide.setSource(welcomeGuideSource);
		// As for a project, the steps of a task share one instance of their target.
		updateModel(null, welcomeGuide.getModel());

		return welcomeGuide;
	}
	
	/**
	 * Creates a new Project
	 * @param info		the project info 
	 * @throws SolutionEngineException 
	 */
	public void startNewProject(ImplementationProject info) throws SolutionEngineException
	{
		// Stored before validation, so it is kept even when the method returns early below.
		m_implementationProject = info;
		
		//get the solution type to retrieve the Implementation Plan Template from
		SolutionType solType = SolutionPlugin.getDefault().getSolutionType(info.getParentSolutionType());
		if (solType == null)
		{
			// An unknown solution type shows a dialog and returns normally; no exception reaches
			// the caller.
			MessageDialog.openError(null, Messages.getString("SolutionManager.CANNOT_CREATE_SOLUTION"), Messages.getString("SolutionManager.UNSUPPORTED_PROJECT_TYPE"));
			return;
		}
		
		DatasourceType type = SolutionPlugin.getDefault().getDatasourceType(info.getParentSolutionType() , info.getDatasourceDisplayName());
		if (type == null)
		{
			MessageDialog.openError(null, Messages.getString("SolutionManager.CANNOT_CREATE_SOLUTION"), Messages.getString("SolutionManager.UNSUPPORTE_DATASOURCE_TYPE"));
			return;			
		}
						
		//Create a Project object
		m_currentProject = new Project();
		m_currentProject.setName(info.getName());
		m_currentProject.setDescription(info.getDescription());
		m_currentProject.setType(info.getProjectType());
		m_currentProject.setClientType(info.getClientType());
		try{
			// A null result returns silently before any plan is written or broadcast.
			if (WorkspaceManager.createObject(getProjectPath(m_currentProject.getName()), 47, m_currentProject) == null){
				//Unable to create project.
				return;
			}
		}
		catch(WorkspaceException e){
			throw new SolutionEngineException(e);
		}
						
		HashMap tokensMap = new HashMap();
		tokensMap.put("PROJECT_NAME", m_currentProject.getName());
		tokensMap.put("CLIENT_TYPE", info.getClientType());
		tokensMap.put("PREFIX", type.getPrefix());
		tokensMap.put("DATASOURCE_PREFIX", type.getDatasourcePrefix());
		tokensMap.put("PROJECT_TYPE", info.getProjectType());
		tokensMap.put("SOLUTION_TYPE", info.getParentSolutionType());
		tokensMap.put("DATASOURCE_TYPE", type.getType());
		tokensMap.put("DATASOURCE_DISPLAY_NAME", info.getDatasourceDisplayName());
		tokensMap.put("DATASOURCE_ID", type.getDatasourceInfo().getTypeID());
		tokensMap.put("IS_RELATIONAL", type.getDatasourceInfo().isRelational() ? "true" : "false");		
		tokensMap.put("NEW_PROJECT", "true");
		tokensMap.put("PROJECT_DESCRIPTION", info.getDescription());
		// Taken from this manager's project mode, not from the project info.
		tokensMap.put("PROJECT_MODE", String.valueOf(getProjectMode()));

		String PLATFORM_NT = "INTEL-NT";
		String PLATFORM_MVS = "MVS";
		String PLATFORM_AS400 = "AS400";
		String PLATFORM_ALPHA_OPENVMS = "Alpha OpenVMS";
		String PLATFORM_HP = "HP";
		String PLATFORM_TANDEM = "TANDEM";

		tokensMap.put("STAGE_AREA_PLATFORM_TYPE", PLATFORM_NT);

		// IMS and DB2 match any type starting with that prefix, ignoring case. The rest must match
		// exactly, ignoring case. A type that matches nothing leaves both platform tokens unset.
		if (info.getProjectType().toUpperCase().startsWith("IMS")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_MVS);
			
		} else if (info.getProjectType().toUpperCase().startsWith("DB2")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_MVS);
			
		} else if (info.getProjectType().equalsIgnoreCase("DISAM")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_NT);
			
		} else if (info.getProjectType().equalsIgnoreCase("SQL/MP")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_TANDEM);
			
		} else if (info.getProjectType().equalsIgnoreCase("VSAM-CICS")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_MVS);			

		} else if (info.getProjectType().equalsIgnoreCase("Oracle")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_NT);
						
		} else if (info.getProjectType().equalsIgnoreCase("VSAM-BATCH")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_MVS);			
						
		} else if (info.getProjectType().equalsIgnoreCase("DB400")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_AS400);

		} else if (info.getProjectType().equalsIgnoreCase("Adabas (Unix)")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_HP);

		} else if (info.getProjectType().equalsIgnoreCase("Adabas (VMS)")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_ALPHA_OPENVMS);

		} else if (info.getProjectType().equalsIgnoreCase("Adabas (Mainframe)")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_MVS);

		} else if (info.getProjectType().equalsIgnoreCase("ADD-Adabas (Unix)")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_HP);

		} else if (info.getProjectType().equalsIgnoreCase("ADD-Adabas (VMS)")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_ALPHA_OPENVMS);

		} else if (info.getProjectType().equalsIgnoreCase("ADD-Adabas (Mainframe)")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_MVS);

		} else if (info.getProjectType().equalsIgnoreCase("ENSCRIBE")) {
			tokensMap.put("CLIENT_PLATFORM_TYPE", PLATFORM_NT);
			tokensMap.put("SERVER_PLATFORM_TYPE", PLATFORM_TANDEM);
			
		}
		
		// Mode 2 means no client machine; a staging area is always present.
		if (getProjectMode() == IDeploymentModes.SQL_MODE_TWO_MACHINES) {
			tokensMap.put("HAS_CLIENT_MACHINE", "false");
			tokensMap.put("HAS_STAGING_AREA_MACHINE", "true");
			tokensMap.put("HAS_STAGING_AREA", "true");
		} else {
			tokensMap.put("HAS_CLIENT_MACHINE", "true");
			tokensMap.put("HAS_STAGING_AREA_MACHINE", "true");
			tokensMap.put("HAS_STAGING_AREA", "true");
		}
		String newProject;
		try {
			newProject = TemplatesManager.getInstance().applyTemplate(solType.getTemplate(), tokensMap);
		} catch (TemplatesException e) {
			throw new SolutionEngineException(e);
		}
		ImplementationPlan newPlan;
		try{
			newPlan = (ImplementationPlan) XMLUtil.convertStringToCastor(ImplementationPlan.class, newProject);
		}
		catch (XMLParsingException e) {
			throw new SolutionEngineException(e);
		}
		newPlan.setProject(m_currentProject.getName());
		newPlan.setSource(newProject);
		// Without this flag saveProject would write nothing.
		newPlan.setSaveIt(true);
		// With a null model, saveProject skips serialization and only converts the plan's content
		// in place.
		saveProject(null, newPlan);
		
		// Runs after the plan file exists, so the next read of the list keeps this project.
		saveRecentlyUsedProjects(m_currentProject.getName());	
		startProject(newPlan);
	}
	
	/**
	 * Loads an existing project.
	 * @param projectName		project to load
	 * @return					loaded implementation plan (from disk)
	 * @throws SolutionEngineException
	 */
	public ImplementationPlan loadProject(String projectName) throws SolutionEngineException
	{
		ImplementationPlan plan;
		try{
			String name  = 
				PROJECTS_LOCATION + 
				File.separatorChar + 
				projectName +
				File.separatorChar +
				PROJECT_FILE_NAME;
			
			m_currentProject = (Project) WorkspaceManager.getObject(name);
			plan = (ImplementationPlan) WorkspaceManager.getObject(getPlanPath(projectName));
		}
		catch(WorkspaceException e){
			throw new SolutionEngineException(e);
		}
		// Converts the plan's raw content into model instances before any engine model exists.
		updateModel(null, plan.getModel());
		// The recently used list is updated only after both files load.
		saveRecentlyUsedProjects(projectName);
		return plan;
	}

	/**
	 * Updates the given model from plan model
	 * @param model			model to be updated, if null updates only planModel
	 * @param planModel	source model
	 * @throws SolutionEngineException
	 */
	public void updateModel(EngineModel model, Model planModel) throws SolutionEngineException
	{
		updateModelObjects(model, "/", planModel.getModelObject());
	}
	/**
	 * Iterates over source model objects and creates an instance from any model objects
	 * @param currentModel		Model instance to modify. If null modifies source only
	 * @param ownerKey			key of parent object
	 * @param sourceObjects	source model objects
	 * @throws SolutionEngineException
	 */
	private void updateModelObjects(EngineModel currentModel, String ownerKey, ModelObject[] sourceObjects) throws SolutionEngineException
	{
		if (sourceObjects == null)
		{
			return;
		}

		//Iterate over objects and create instances for model objects
		for(int i = 0; i < sourceObjects.length; i++)
		{
			String key = EngineModel.buildObjectKey(ownerKey, sourceObjects[i]);
			 
			ModelObjectType t = SolutionPlugin.getDefault().getModelObjectType(sourceObjects[i].getType());
			// Every object type must be registered with the plugin; an unknown type stops the
			// whole update.
			if (t == null)
			{
				throw new SolutionEngineException(Messages.getString("SolutionManager.INVALID_MODEL_OBJECT_TYPE") + sourceObjects[i].getType());
			}
			Content sourceContent = sourceObjects[i].getContent();
			if ( sourceContent != null )
			{
				//The content is still not processed. Process it creating a model object from the unmarshaled source.
				Object newContent;
				// Only the first any-object of the content is examined and replaced.
				Object sourceContentValue = sourceContent.getAnyObject(0); 
				// Unprocessed content arrives as an AnyNode. Its XML text is turned into a model
				// instance by the object's registered type.
				if (sourceContentValue instanceof AnyNode)
				{
					try {
						//Process the content and instantiate an model object from the source.
						newContent = t.newModelInstance(sourceContentValue.toString());
					} catch (XMLParsingException e) {
						throw new SolutionEngineException(e);
					} catch(IndexOutOfBoundsException e){
						throw new SolutionEngineException(e);
					} catch (ClassNotFoundException e) {
						throw new SolutionEngineException(e);
					} catch (SolutionException e) {
						throw new SolutionEngineException(e);
					}
				}
				else if (sourceContentValue instanceof ISolutionObject){
					//Content is already a model object. There is nothing for us to do.
					newContent = sourceContentValue;
				}
				else{
					throw new SolutionEngineException(Messages.getString("SolutionManager.INVALID_OBJECT_INSTANCE") + key);
				}			
				//Save the object as a castor source.
				sourceContent.setAnyObject(0, newContent);
			}				
			// With no model, only the plan's own contents are converted in place. Otherwise an
			// existing key gets the source content, which may be null, and its display name; a new
			// key gets the source ModelObject itself.
			if (currentModel != null){
				//Build the current model object tree to reflect the source model.
				ModelObject currentModelObject = currentModel.getModelObject(key);
				if (currentModelObject != null){
					currentModelObject.setContent(sourceContent);
					currentModelObject.setDisplayName(sourceObjects[i].getDisplayName());
				}
				else{
					currentModel.addObject(key, sourceObjects[i]);
				}
			}
			//Update any children model objects.
			updateModelObjects(currentModel, key, sourceObjects[i].getModelObject());
		}
	}
	
	/**
	 * Opens an existing project.
	 * Read the project data and notify the rest of the system
	 * by broadcasting a guide event.
	 */
	public void startExistingProject(String projectName) throws SolutionEngineException
	{
		ImplementationPlan plan = loadProject(projectName);
		startProject(plan);
	}	

	/**
	 * Notifies the UI that a project has started.
	 * @param implementationPlan	project implementation plan
	 */
	private void startProject(ImplementationPlan implementationPlan)
	{
		//Broadcast notification to update UI.
		NotificationManager n = NotificationManagerHandler.getInstance()
		.getNotificationManager("GUIDE");
		// With no "GUIDE" notification manager, nothing is broadcast and no error is raised.
		if (n != null)
		{
			n.broadcastEvent(new GuideEvent(implementationPlan, IGuideEvent.ADD_PLAN));
		}		
	}
	
	/**
	 * Save the given plan to a file.
	 * @param implementationPlan saved project
	 * @throws SolutionEngineException
	 */
	public void saveProject(EngineModel model, ImplementationPlan implementationPlan) throws SolutionEngineException
	{
		// Does nothing unless the plan is flagged for saving.
		if(implementationPlan.getSaveIt())
		{
			// Model instances are serialized back into Castor content before writing, so the file
			// reflects the current model state.
			if (model != null)
				updateContents(model, "/", implementationPlan.getModel().getModelObject());
			try{
				if(WorkspaceManager.createObject(getPlanPath(implementationPlan.getProject()), 54, implementationPlan) == null){
					throw new WorkspaceException(Messages.getString("SolutionManager.CANNOT_CREATE_PROJECT") + getPlanPath(implementationPlan.getProject()));
				}
			}
			catch(WorkspaceException e){
				throw new SolutionEngineException(e);
			}
			//Update the source model
			updateModel(model, implementationPlan.getModel());
		}
	}
	
	/**
	 * Serializes the given model into Castor format
	 * @param model				source model instance
	 * @param ownerKey			parent object
	 * @param modelObjects	specific model object to be serialized
	 */
	public static void updateContents(EngineModel model, String ownerKey, ModelObject[] modelObjects) throws SolutionEngineException
	{

		if (modelObjects == null)
		{
			return;
		}

		for(int i = 0; i < modelObjects.length; i++)
		{
			String key = EngineModel.buildObjectKey(ownerKey, modelObjects[i]);
			
			// The model must be non-null here.
			Object object = model.getObject(key);
			// The live model may hold a copy of the plan's object, whose display name is written back too.
			if (model.getModelObject(key) != null)
				modelObjects[i].setDisplayName(model.getModelObject(key).getDisplayName());
			// Only ISolutionObject instances get new content. Children are still visited when the
			// parent is not one.
			if (object instanceof ISolutionObject)
			{
				ISolutionObject solutionObject = (ISolutionObject) object;
				
				// Wrapped in a "content" element so the result converts to a Castor Content.
				Element sourceElement = new Element("content");
				//JDOM Element
				Element objectSource = null;
				try {
					objectSource = solutionObject.toXml();
				} catch (SolutionException e) {
					throw new SolutionEngineException(e);
				}
				//Castor content object
				Content newContent = null;
				if (objectSource != null)
				{				
					sourceElement.addContent(objectSource);
					try{
						newContent = (Content) XMLUtil.convertJDomToCastor(sourceElement, Content.class.getName());
					}
					catch(XMLParsingException e){
						throw new SolutionEngineException(e);
					}
				}
				// When toXml returns null, the content is cleared to null.
				modelObjects[i].setContent(newContent);
			}
			updateContents(model, key, modelObjects[i].getModelObject());		
		}				
	}
	
	public String getCurrentProjectType()
	{
		// m_currentProject is null until a project is started or loaded, so this and the getters
		// below throw before then.
		return m_currentProject.getType();
	}
	
	public String getCurrentProjectClientType()
	{
		return m_currentProject.getClientType();
	}
	public void setCurrentProjectClientType(String i_clientType)
	{
		m_currentProject.setClientType(i_clientType);
	}
	
	public int getCurrentProjectMode()
	{
		// Reads the mode from m_implementationProject, which is set only by startNewProject or
		// setImplementationProject. It is separate from the projectMode field.
		return m_implementationProject.getProjectMode();		
	}
	
	public void setImplementationProject(ImplementationProject project)
	{
		m_implementationProject = project;
	}

	
	public String getCurrentProjectName()
	{
		return m_currentProject.getName();
	}
	
	public String getCurrentProjectDescription()
	{
		return m_currentProject.getDescription();
	}
	
	/**
	 * @param projectName
	 * @return The path of the project file in the project folder
	 */
	public static String getProjectPath(String projectName){
		return 	PROJECTS_LOCATION + File.separatorChar + projectName + File.separatorChar + PROJECT_FILE_NAME;
	}
	
	/**
	 * @param projectName
	 * @return The name of implementation plan file in the project folder
	 */
	public static String getPlanPath(String projectName){
		return 	PROJECTS_LOCATION + File.separatorChar + projectName + File.separatorChar + IMPLEMENTATION_PLAN_FILE_NAME;
	}

	/**
	 * @param projectName
	 * @return The project folder holding the implementation plan file
	 */
	public static String getPlanFolder(String projectName){
		return 	PROJECTS_LOCATION + File.separatorChar + projectName;
	}
	
	/**
	 * @return List of the most recently used projects names.
	 * @throws SolutionEngineException 
	 */
	public List getRecentlyUsedProjects() throws SolutionEngineException
	{
		// Returns null, not an empty list, when the file is missing or cannot be read. Callers
		// must check for null.
		if (!WorkspaceManager.resourceExist(RECENTLY_USED_PROJECTS_FILE))
			return null;
		 
		IFile file;
		try{
			file = WorkspaceManager.getFile(RECENTLY_USED_PROJECTS_FILE);
		}
		catch(WorkspaceException e){
			return null;
		}
		
		Document doc;
		try{
			doc = WorkspaceManager.getContent(file);
		}
		catch(WorkspaceException e){
			return null;
		}
		
		List projects = doc.getRootElement().getChildren("project");
		if (projects == null)
			return null;
		
		List pns = new Vector();
		for(Iterator i = projects.iterator(); i.hasNext();)
		{
			Element e = (Element) i.next();
			String projectName = e.getAttributeValue("name");
			// A name is listed only while its implementation plan file exists on disk.
			if(WorkspaceManager.resourceExist(getPlanPath(projectName)))
				pns.add(e.getAttributeValue("name"));
		}
		return pns;		
	}
	
	/**
	 * Adds the given project name to the list of last 4 projects that 
	 * were recently used
	 * 
	 * @param projectName	name of the project
	 * @throws SolutionEngineException 
	 */
	private void saveRecentlyUsedProjects(String projectName) throws SolutionEngineException
	{
		List rcntUsed = new Vector();
		
		rcntUsed.add(projectName);
		// The names read back here are already filtered to projects whose plan file still exists,
		// so each save also drops deleted projects. The new name is added without that check.
		List recentProjects = getRecentlyUsedProjects();
		if (recentProjects != null)
		{
			int l = 0;
			// Keeps at most NUMBER_OF_RECENTLY_USED_PROJECTS - 1 older names behind the new one,
			// so the file never holds more than 4. Matching ignores case. For example, [B, A, C,
			// D] becomes [a, B, C, D] after opening "a", and [E, B, A, C] after opening E.
			for(Iterator i = recentProjects.iterator(); i.hasNext() && l < NUMBER_OF_RECENTLY_USED_PROJECTS - 1;)
			{
				String pn = (String) i.next();
				if (!pn.equalsIgnoreCase(projectName))
				{
					rcntUsed.add(pn);
					l++;
				}
			}
		}
		Document doc = new Document();
		Element e = new Element("projects"); 
		doc.setRootElement(e);
		for(Iterator i = rcntUsed.iterator(); i.hasNext();)
		{
			Element p = new Element("project");
			p.setAttribute("name", (String) i.next());
			e.addContent(p);
		}
		try{
			// Rewrites the whole file each time; nothing is appended.
			WorkspaceManager.createContent(RECENTLY_USED_PROJECTS_FILE, 55, doc);
		}
		catch(WorkspaceException e1){
			throw new SolutionEngineException(e1);
		}
	}

	public int getProjectMode() {
		return projectMode;
	}

	public void setProjectMode(int projectMode) {
		this.projectMode = projectMode;
	}
	
}
