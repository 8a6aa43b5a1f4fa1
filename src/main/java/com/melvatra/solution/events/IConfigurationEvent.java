package com.melvatra.solution.events;

import java.lang.reflect.Field;

public interface IConfigurationEvent extends ISolutionEvent {
	
	int VALIDATE = 1;
	int FIX = 2;

	/**
	 * Caches the Class in ConfigurationEventClassLoader and lists its public fields, including
	 * this array itself, for toString() lookups.
	 */
	final Field[] fields = (ConfigurationEventClassLoader.configurationEventClass != null ?
								ConfigurationEventClassLoader.configurationEventClass :
									(ConfigurationEventClassLoader.configurationEventClass = ConfigurationEventClassLoader.loadClass("com.melvatra.solution.events.IConfigurationEvent"))).getFields();
	
	/**
	 * @return Returns the source.
	 */
	Object getSource();
	
	/**
	 * @return Returns the type.
	 */
	int getType();
}
