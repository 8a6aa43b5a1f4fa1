package com.melvatra.solution.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Test support: the plug-in as the workbench constructs it, with its extension registry filled from
 * the real plugin.xml, its bundle entries at the project root and the workspace in a temporary
 * folder.
 */
public class PluginFixture
{
	private static SolutionPlugin plugin;
	private static File workspace;

	/** Constructs the plug-in once and returns it. */
	public static synchronized SolutionPlugin start() throws Exception
	{
		if (plugin != null)
			return plugin;
		workspace = Files.createTempDirectory("workspace").toFile();
		System.setProperty("melvatra.workspace", workspace.getPath());
		Object token = new Object();
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		registry.addContribution(new FileInputStream("plugin.xml"), ContributorFactorySimple.createContributor("com.melvatra.solution"), //$NON-NLS-1$ //$NON-NLS-2$
			false, "com.melvatra.solution", null, token); //$NON-NLS-1$
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry()
			{
				return registry;
			}
		});
		plugin = new SolutionPlugin();
		Field bundle = Plugin.class.getDeclaredField("bundle"); //$NON-NLS-1$
		bundle.setAccessible(true);
		bundle.set(plugin, Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] {Bundle.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				if (method.getName().equals("getEntry")) //$NON-NLS-1$
					return new File("." + args[0]).getAbsoluteFile().toURI().toURL(); //$NON-NLS-1$
				return method.getName().equals("getSymbolicName") ? "com.melvatra.solution" : null; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}));
		try
		{
			// the start-up engine cannot reach the views: there is no workbench in the tests
			dispatch();
		} catch (SWTException e)
		{
		}
		return plugin;
	}

	/** Runs what is queued on the display. */
	public static void dispatch()
	{
		Display display = Display.getDefault();
		while (display.readAndDispatch())
			;
	}

	/** Writes a file under the workspace. */
	public static void write(String path, String text) throws Exception
	{
		File file = new File(workspace, path);
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}
}
