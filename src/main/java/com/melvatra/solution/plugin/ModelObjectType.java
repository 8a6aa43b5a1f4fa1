/*
 * Describes a model object type from an extension's info element and gathers the tasks and
 * validators that other plugins contribute to it. InfoRegistry builds it first, then calls
 * addContributor for each contribution that names this type. When a model class is declared,
 * instances are created through ClassLoaderUtil and can be filled from an XML string.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.utilities.ClassLoaderUtil;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

public class ModelObjectType {

	private String type;
	private String version;
	private String parent;
	
	private String modelClass;
	private String modelPlugin;
	
	private Map tasks = new HashMap();
	private Map validators = new HashMap();
	
	protected ModelObjectType(IExtension extension) {
		
		IConfigurationElement info = PluginUtils.getInfoElement(extension);
		
		if (info == null)
			throw new IllegalStateException(Messages.getString("ModelObjectType.NO_OBJECT_INFO")); //$NON-NLS-1$
			
		type = info.getAttribute("type"); //$NON-NLS-1$
		
		version = info.getAttribute("version"); //$NON-NLS-1$
		
		parent = info.getAttribute("parent"); //$NON-NLS-1$
		
		modelClass = info.getAttribute("model"); //$NON-NLS-1$
		modelPlugin = info.getAttribute("modelPlugin"); //$NON-NLS-1$ 
		if (modelPlugin == null) {
			// With no modelPlugin attribute, the model class is loaded from the plugin that
			// declared this type.
			modelPlugin = extension.getNamespace();
		}
	}

	void addContributor(String pluginId, IConfigurationElement[] configurationElements) {
		for (int i = 0; i < configurationElements.length; i++) {
			
			// Tasks are keyed by type and validators by id; a repeated key replaces the earlier
			// entry, and elements with other names are ignored.
			if (configurationElements[i].getName().equals("task")) { //$NON-NLS-1$
				TaskType taskExtension = new TaskType(pluginId, configurationElements[i]);
				tasks.put(taskExtension.getType(), taskExtension);
			}
			else if (configurationElements[i].getName().equals("validator")) { //$NON-NLS-1$
				Validator validatorExtension = new Validator(pluginId, configurationElements[i]);
				validators.put(validatorExtension.getId(), validatorExtension);
			}
		}
	}
	
	
	public String getParent() {
		return parent;
	}
	
	public String getType() {
		return type;
	}
	
	public String getVersion() {
		return version;
	}
	
	public TaskType getTaskType(String taskType) {
		return (TaskType)tasks.get(taskType);
	}

	public Validator getValidator(String validatorId) {
		return (Validator)validators.get(validatorId);
	}

	public Validator[] getValidators() {
		Validator[] vals = new Validator[validators.size()];
		
		int j = 0;
		// The order follows the HashMap's key iteration and is not fixed; an empty map yields an
		// empty array.
		for(Iterator i = validators.keySet().iterator(); i.hasNext(); ) {
			vals[j++] = (Validator)validators.get(i.next());
		}
		
		return vals;
	}
	
	public boolean hasModel() {
		return modelClass != null;
	}
	
	public ISolutionObject newModelInstance() throws ClassNotFoundException {
		if (!hasModel())
			return null;
		
		return (ISolutionObject)ClassLoaderUtil.loadObject(modelPlugin, modelClass, null, null);
	}

	public Object newModelInstance(String xml) throws ClassNotFoundException, XMLParsingException, SolutionException {
		
		// Returns null without parsing when no model class is declared; otherwise the XML string
		// is parsed into a JDOM document and its root element is handed to the model's fromXml.
		ISolutionObject model = newModelInstance();
		
		if (model != null) {
			model.fromXml(XMLUtil.convertStringToJDOM(xml).getRootElement());
		}
		
		return model;
	}

}
