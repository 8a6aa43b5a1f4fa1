package com.melvatra.connect.common.utilities;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Stand-in for the common plug-in's class loading helper: loads classes through the bundle that
 * contributes them. Without a running platform (plain tests) it loads through this class's loader.
 */
public class ClassLoaderUtil
{
	public static Class loadClass(String pluginId, String className) throws ClassNotFoundException
	{
		if (!Platform.isRunning())
			return Class.forName(className);
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null)
			throw new ClassNotFoundException(className + " (" + pluginId + ")");
		return bundle.loadClass(className);
	}

	/**
	 * Creates an instance through the constructor taking <code>argTypes</code>, or the no-argument
	 * constructor when <code>argTypes</code> is null.
	 *
	 * @throws IllegalStateException when the class cannot be loaded or instantiated
	 */
	public static Object loadObject(String pluginId, String className, Class[] argTypes, Object[] args)
	{
		try
		{
			return loadClass(pluginId, className).getConstructor(argTypes).newInstance(args);
		} catch (InvocationTargetException e)
		{
			throw new IllegalStateException(e.getTargetException());
		} catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
