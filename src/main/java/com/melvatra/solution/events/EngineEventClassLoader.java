package com.melvatra.solution.events;

class EngineEventClassLoader {
	static Class engineEventClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Unchecked so the interface field initializer can call this; the cause is kept.
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
		}
	}
}
