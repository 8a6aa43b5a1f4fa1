/*
 * Collects plugin-contributed definitions into lookup tables: model object types, XML resources,
 * guides, templates, adapters, platforms and solution types. Each init method walks an extension
 * array, builds one descriptor per extension and stores it under its type or id, and the getters
 * read these maps. Contribution methods attach extra elements to descriptors already registered.
 * So initModelObjects must run before initModelObjectContributions, and initSolutions before
 * initSolutionTypeContributions, or the contributions are reported as missing and dropped.
 */
package com.melvatra.solution.plugin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class InfoRegistry {

	private Map modelObjectTypes = new HashMap();
	private Map guideTypes = new HashMap();
	private Map templates = new HashMap();
	private Map adapters = new HashMap();
	private Map resources = new HashMap();
	/**
	 * A LinkedHashMap keeps solution types in registration order, which getSolutionTypes
	 * preserves; the other maps are HashMaps, so the arrays built from them come out in no fixed
	 * order.
	 */
	private Map solutionTypes = new LinkedHashMap();
	private Map platforms = new HashMap();
	
	void initModelObjects(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {
			ModelObjectType modelObjectType = new ModelObjectType(extensions[i]);
			
			// A later extension with the same type replaces the earlier entry; the same overwrite
			// rule holds for every init method here.
			modelObjectTypes.put(modelObjectType.getType(), modelObjectType);
		}
	}

	void initResourcesObjects(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {
			XmlResource xmlResource = new XmlResource(extensions[i]);
			
			resources.put(xmlResource.getType(), xmlResource);
		}
	}
	
	void initModelObjectContributions(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement info = PluginUtils.getInfoElement(extensions[i]);
			
			if (info != null) {
			
				// The info element's type attribute names the target descriptor; an unknown type
				// prints a message to standard output and the extension's children are ignored.
				ModelObjectType modelObjectInfo = (ModelObjectType)modelObjectTypes.get(info.getAttribute("type")); //$NON-NLS-1$

				if (modelObjectInfo == null) {
					System.out.println(Messages.getString("InfoRegistry.CANNOT_FIND_OBJECT")+info.getAttribute("type")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else {
					// The extension's namespace is passed on as the contributing plugin id for the
					// task and validator entries created from these children.
					modelObjectInfo.addContributor(extensions[i].getNamespace(), info.getChildren());
				}
			}
		}
	}

	void initSolutionTypeContributions(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement info = PluginUtils.getInfoElement(extensions[i]);
			
			if (info != null) {
			
				SolutionType solutionType = (SolutionType)solutionTypes.get(info.getAttribute("type")); //$NON-NLS-1$

				if (solutionType == null) {
					System.out.println(Messages.getString("InfoRegistry.CANNOT_FIND_SOLUTION")+info.getAttribute("type")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else {
					solutionType.addContributor(extensions[i].getNamespace(), info.getChildren());
				}
			}
		}
	}

	void initGuides(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {			
			
			// The extension's namespace serves as the default plugin for the control and view
			// classes of the guide and its buttons.
			GuideType guideType = new GuideType(extensions[i].getNamespace(), extensions[i]);
			
			guideTypes.put(guideType.getType(), guideType);
		}
	}

	void initImplementationTemplates(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {			
			
			Template template = new Template(extensions[i]);
			
			templates.put(template.getType(), template);
		}
	}

	void initAdapters(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {			
			
			AdapterInfo adapterInfo = new AdapterInfo(extensions[i]);
			
			adapters.put(adapterInfo.getId(), adapterInfo);
		}
	}

	void initPlatforms(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {			
			
			PlatformInfo platformInfo = new PlatformInfo(extensions[i]);
			
			platforms.put(platformInfo.getType(), platformInfo);
		}
	}
	
	public ModelObjectType getModelObjectType(String type) {
		return (ModelObjectType)modelObjectTypes.get(type);
	}

	public XmlResource getXmlResourceType(String type) {
		return (XmlResource)resources.get(type);
	}

	public GuideType getGuideType(String type) {
		return (GuideType)guideTypes.get(type);
	}
	
	public Template getTemplate(String type) {
		return (Template)templates.get(type);
	}
	
	public AdapterInfo getAdapterInfo(String id) {
		return (AdapterInfo)adapters.get(id);
	}

	public PlatformInfo getPlatformInfo(String id) {
		return (PlatformInfo)platforms.get(id);
	}
	
	public AdapterInfo[] getAdapterInfo() {
		// The array is sized from the map before iterating, so every slot is filled; with no
		// adapters an empty array is returned, not null.
		AdapterInfo[] adapterInfos = new AdapterInfo[adapters.size()];
		int idx = 0;
		
		for(Iterator i = adapters.values().iterator(); i.hasNext();) {
			adapterInfos[idx++] = (AdapterInfo)i.next();
		}

		return adapterInfos;		
	}

	public PlatformInfo[] getPlatformInfo() {
		PlatformInfo[] platformInfos = new PlatformInfo[platforms.size()];
		int idx = 0;
		
		for(Iterator i = platforms.values().iterator(); i.hasNext();) {
			platformInfos[idx++] = (PlatformInfo)i.next();
		}

		return platformInfos;		
	}

	public void initSolutions(IExtension[] extensions) {
		
		for (int i = 0; i < extensions.length; i++) {			
			
			SolutionType solutionType = new SolutionType(extensions[i]);
			
			solutionTypes.put(solutionType.getType(), solutionType);
		}
	}

	public SolutionType[] getSolutionTypes() {

		SolutionType[] solTypes = new SolutionType[solutionTypes.size()];
		
		int idx = 0;
		for(Iterator i = solutionTypes.values().iterator(); i.hasNext();) {
			solTypes[idx++] = (SolutionType)i.next();
		}
		
		return solTypes;
	}
	
	public SolutionType getSolutionType(String type){
		return (SolutionType)solutionTypes.get(type);
	}

}
