package com.melvatra.solution.events;

class ConfigurationEventClassLoader {
	static Class configurationEventClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Field initializers cannot throw checked exceptions, so the failure becomes an Error
			// that keeps the cause.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
