/*
 * Builds a read-only description of an adapter from a plugin extension's info element. It reads a
 * name, an id, a static definition, a schema path, two boolean flags, an optional platform list
 * and a schema URL resolved inside the contributing bundle. All the work happens in the
 * constructor, and the getters only return what it stored. InfoRegistry creates one instance per
 * adapter extension and keys it by id.
 */
package com.melvatra.solution.plugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public class AdapterInfo {
	
	private String name;
	private String staticDefinition;
	private String schema;
	private boolean internal;
	private String id;
	private boolean cdc;
	
	/**
	 * Stays null when the info element has no platforms child, so callers must handle null as well
	 * as an empty array.
	 */
	private String[] platforms = null;
	
	private URL schemaFile = null;
	
	
	public AdapterInfo(IExtension extension) {
		IConfigurationElement info = PluginUtils.getInfoElement(extension);
				
		if (info == null)
			throw new IllegalStateException(Messages.getString("AdapterInfo.ADAPTER_NO_INFO")); //$NON-NLS-1$
					
		name = info.getAttribute("name");
		id = info.getAttribute("id");
		
		staticDefinition = info.getAttribute("staticDefinition");
		schema = info.getAttribute("schema");
		
		String value = info.getAttribute("internal");
		// Boolean.valueOf ignores case, so "TRUE" gives true, while a missing attribute or any
		// other text such as "yes" gives false.
		internal = value == null? false: Boolean.valueOf(value).booleanValue();
		
		value = info.getAttribute("cdc");
		cdc = value == null? false: Boolean.valueOf(value).booleanValue();
		
		IConfigurationElement[] platformsConf = info.getChildren("platforms"); 
		
		// if there are OS specific definitions, allow only one conf, others are ignored
		if (platformsConf != null && platformsConf.length > 0) {
			
			// Each platform child of that first element adds its name attribute to the array, in
			// document order.
			IConfigurationElement[] platformConf = platformsConf[0].getChildren("platform");
			if (platformConf != null) {
				platforms = new String[platformConf.length];
				
				for (int i = 0; i < platformConf.length; i++) {
					platforms[i] = platformConf[i].getAttribute("name");
				}
				
			}
			
		}
		
		if (schema != null) {

			// The schema attribute is resolved against the root entry of the bundle whose id is
			// the extension's namespace, so a schema of "schemas/a.xsd" points inside that bundle;
			// a malformed result is rethrown as IllegalStateException.
			URL installURL = Platform.getBundle(extension.getNamespace()).getEntry("/"); //$NON-NLS-1$

			try {
				schemaFile = new URL(installURL, schema);
			}
			catch (MalformedURLException e) {
				throw new IllegalStateException(e.getMessage());
			}
			
		}
		
	}

	/**
	 * @return Returns the cdc.
	 */
	public boolean isCdc() {
		return cdc;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return Returns the internal.
	 */
	public boolean isInternal() {
		return internal;
	}
	
	public String getName() {
		return name;
	}
	
	public String[] getPlatforms() {
		return platforms;
	}

	public String getSchema() {
		return schema;
	}

	public URL getSchemaFile() {
		return schemaFile;
	}

	public String getStaticDefinition() {
		return staticDefinition;
	}
	
}
