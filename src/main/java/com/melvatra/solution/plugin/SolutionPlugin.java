/*
 * Serves as the shared instance of an Eclipse UI plugin that indexes contributed definitions and
 * answers lookups about them. The constructor runs everything in order: it records the instance,
 * loads the optional resource bundle, creates the registry, creates the ProjectHandler, fills the
 * registry from extension points, and only then starts the welcome guide. Most getters pass
 * straight through to the registry. The two data source getters use a static DSTypes table that is
 * taken when the class loads. Because the ProjectHandler sits in a static field, getProjectHandler
 * returns the handler built by the most recently constructed instance.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.plugin.DSTypes;
import com.melvatra.connect.common.infrastructure.plugin.DataSourceInfo;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;

import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class SolutionPlugin extends AbstractUIPlugin
{

	/**
	 * This runs once at class initialisation, before any constructor, so the platform types must
	 * already be known to CommonPlugin by then.
	 */
	private static DSTypes dsTypes = CommonPlugin.getPlatformTypes().getPlatformInfoByType("DESIGN").getDatasourceTypes();
	private static SolutionPlugin plugin;

	private ResourceBundle resourceBundle;
	private InfoRegistry registry = null;
  private static ProjectHandler projectHandler = null;

	/**
	 * The constructor.
	 */
	public SolutionPlugin()
	{
		super();
		// This is set before any other step, so getDefault, and with it getResourceString, already
		// reach this instance while the constructor is still running.
		plugin = this;
		try
		{
			resourceBundle = ResourceBundle.getBundle("Solution.SolutionPluginResources");
		} catch (MissingResourceException x)
		{
			// A null bundle is allowed: getResourceString then hands back the key itself.
			resourceBundle = null;
		}
		// The registry has to exist before initResources, because every init method writes into
		// it.
		registry = new InfoRegistry();
		projectHandler = new ProjectHandler();
		initResources();
		try {
			// This runs last so the guide starts only after all registry data is loaded.
			// loadWelcomeGuide only queues engine creation on the display thread, so the engine
			// does not exist yet when the constructor returns.
			projectHandler.loadWelcomeGuide();
		} catch (WorkspaceException e1) {
			e1.printStackTrace();
		}
	}

	private void initResources()
	{
		// Each type list is read before its contribution list. The two lists taken from the common
		// plugin are read last.
		initSolutionTypes();
		initSolutionTypesContributions();

		initModelObjects();
		initModelObjectContributions();
		
		initGuides();
		
		initImplementationTemplates();
		
		initAdapters();
		initPlatforms();
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception
	{
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 */
	public static SolutionPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key)
	{
		ResourceBundle bundle = getDefault().getResourceBundle();
		try
		{
			// With the key "title", a bundle that lacks that key throws MissingResourceException
			// and "title" comes back. A null bundle skips the lookup and returns "title" as well.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e)
		{
			return key;
		}
	}

	public void initSolutionWizardResources()
	{
		// This names the same namespace that getID returns, but it runs only when a caller invokes
		// it, not during construction.
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint("com.melvatra.solution", "xmlresource");
		if (pt != null)
		{
			registry.initResourcesObjects(pt.getExtensions());
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle()
	{
		return resourceBundle;
	}

	public URL getInstallURL()
	{
		// getEntry("/") gives the URL of the bundle's root entry.
		return plugin.getBundle().getEntry("/");
	}

	public String getID()
	{
		return "com.melvatra.solution";
	}

	public ModelObjectType getModelObjectType(String type)
	{
		return registry.getModelObjectType(type);
	}

	public GuideType getGuideType(String type)
	{
		return registry.getGuideType(type);
	}

	public Template getTemplate(String type)
	{
		return registry.getTemplate(type);
	}

	public SolutionType getSolutionType(String type)
	{
		return registry.getSolutionType(type);
	}

	public SolutionType[] getSolutionTypes()
	{
		return registry.getSolutionTypes();
	}

  public XmlResource getXmlResource(String type)
  {
  	return registry.getXmlResourceType(type);
  }
  
	public DataSourceInfo getDataSourceInfo(String id)
	{
		// This looks the entry up by type name, whereas getDataSourceInfoByType looks it up by
		// type ID in the same table.
		return dsTypes.getByTypeName(id);
	}

	public DataSourceInfo getDataSourceInfoByType(String id)
	{
		return dsTypes.getByTypeID(id);
	}

	public AdapterInfo getAdapterInfo(String id)
	{
		return registry.getAdapterInfo(id);
	}

	public PlatformInfo[] getPlatformInfo() 
	{
		return registry.getPlatformInfo();
	}

	public PlatformInfo getPlatformInfo(String id)
	{
		return registry.getPlatformInfo(id);
	}

	public AdapterInfo[] getAdapterInfo()
	{
		return registry.getAdapterInfo();
	}

	/**
	 * Any failure, including a missing class, is printed and turns into a null return, so callers
	 * must check for null.
	 */
	public Class loadClass(String className)
	{
		Class loadClass = null;
		try
		{
			loadClass = plugin.getBundle().loadClass(className);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return loadClass;
	}

	public Map getDatasourceTypes(String machineName, String datasourceName, String driverType)
	{
		// For machine "m1" and data source "ds" on a '/' platform, the path becomes
		// "/m1/bindings/NAV/datasources/ds".
		String path = File.separator + machineName + File.separator + "bindings" + File.separator + "NAV" + File.separator + "datasources" + File.separator + datasourceName;
		return CommonPlugin.getDatatypes(path, driverType);
	}

	private void initSolutionTypes()
	{
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint(getID(), "solutionType");
		if (pt != null)
		{
			registry.initSolutions(pt.getExtensions());
		}
	}

	private void initSolutionTypesContributions()
	{
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint(getID(), "solutionTypeContribution");
		if (pt != null)
		{
			registry.initSolutionTypeContributions(pt.getExtensions());
		}
	}
	
	private void initModelObjectContributions()
	{
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint(getID(), "modelObjectContribution");
		if (pt != null)
		{
			registry.initModelObjectContributions(pt.getExtensions());
		}
	}
	
	private void initModelObjects()
	{
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint(getID(), "modelObject");
		if (pt != null)
		{
			registry.initModelObjects(pt.getExtensions());
		}
	}
	
	private void initGuides()
	{
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint(getID(), "guide");
		if (pt != null)
		{
			registry.initGuides(pt.getExtensions());
		}
	}
	
	private void initImplementationTemplates()
	{
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint(getID(), "template");
		if (pt != null)
		{
			registry.initImplementationTemplates(pt.getExtensions());
		}
	}
		
	
	private void initPlatforms()
	{
		// Platforms and adapters come from the common plugin's namespace, not from getID().
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint("com.melvatra.connect.common", "platforms");
		if (pt != null)
		{
			registry.initPlatforms(pt.getExtensions());
		}
	}

	private void initAdapters()
	{
		IExtensionPoint pt = Platform.getExtensionRegistry().getExtensionPoint("com.melvatra.connect.common", "adapters");
		if (pt != null)
		{
			registry.initAdapters(pt.getExtensions());
		}
	}
	
	public ProjectHandler getProjectHandler()
	{
		return projectHandler;
	}

	public DatasourceType getDatasourceType(String solutionType, String datasourceDisplayName) 
	{
		SolutionType solType = registry.getSolutionType(solutionType);
		// This returns null when the solution type is unknown, and also when the type has no data
		// source with that display name.
		return (solType != null) ? (solType.getDatasourceType(datasourceDisplayName)) : null;
	}

	public void showHelp(String key) {
	}
}
