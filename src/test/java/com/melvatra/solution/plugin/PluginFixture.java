/*
 * Builds a SolutionPlugin outside a running workbench so tests can use it. start() creates a
 * temporary workspace and sets the workspace and OS properties. It then loads plugin.xml into a
 * new extension registry, makes that registry the default, and injects a proxy Bundle into the
 * plug-in. The static plugin and workspace fields are shared by every test in the JVM, so start()
 * must run before write() or file(). Without it, their paths resolve relative to the current
 * directory, because a null parent File is ignored. dispatch(), answer() and controls() drive SWT
 * by hand; answer() in particular answers a modal JFace dialog while the test is blocked inside
 * that dialog's event loop.
 */
package com.melvatra.solution.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.spi.IRegistryProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

/**
 * Test support: the plug-in as the workbench constructs it, with its extension registry filled from
 * the real plugin.xml, its bundle entries at the project root and the workspace in a temporary
 * folder.
 */
public class PluginFixture
{
	/**
	 * null until the first start(); the guard at the top of start() then hands out this one
	 * instance for the life of the JVM.
	 */
	private static SolutionPlugin plugin;
	/**
	 * the temporary folder made by start(); nothing in this class deletes it.
	 */
	private static File workspace;

	/** Constructs the plug-in once and returns it. */
	public static synchronized SolutionPlugin start() throws Exception
	{
		// the guard also keeps the default registry provider from being set twice;
		// RegistryFactory.setDefaultRegistryProvider throws a CoreException once a provider is
		// already set.
		if (plugin != null)
			return plugin;
		workspace = Files.createTempDirectory("workspace").toFile();
		// set before the plug-in is constructed, so anything read during construction or the
		// start-up dispatch already sees the temporary folder.
		System.setProperty("melvatra.workspace", workspace.getPath());
		// forms ask the platform for the OS, which outside OSGi comes from this property
		System.setProperty("osgi.os", Platform.OS_LINUX); //$NON-NLS-1$
		Object token = new Object();
		// a null strategy gives the registry's default strategy; the same token serves as master
		// and user token, so it is the key that addContribution below needs.
		final IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
		// plugin.xml is read relative to the working directory, so the tests must run from the
		// project root; the contributor name must match the symbolic name that the bundle proxy
		// returns.
		registry.addContribution(new FileInputStream("plugin.xml"), ContributorFactorySimple.createContributor("com.melvatra.solution"), //$NON-NLS-1$ //$NON-NLS-2$
			false, "com.melvatra.solution", null, token); //$NON-NLS-1$
		RegistryFactory.setDefaultRegistryProvider(new IRegistryProvider() {
			public IExtensionRegistry getRegistry()
			{
				return registry;
			}
		});
		plugin = new SolutionPlugin();
		// Plugin keeps its bundle in this private field and getBundle() returns it, so the plug-in
		// reports the proxy without any OSGi framework running.
		Field bundle = Plugin.class.getDeclaredField("bundle"); //$NON-NLS-1$
		bundle.setAccessible(true);
		// the proxy answers only getEntry and getSymbolicName and returns null for every other
		// method; a Bundle method with a primitive result, such as getState, therefore throws
		// NullPointerException.
		bundle.set(plugin, Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] {Bundle.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				// an entry path such as "/icons/a.gif" becomes the absolute URL of ./icons/a.gif;
				// a URL is returned even when that file does not exist.
				if (method.getName().equals("getEntry")) //$NON-NLS-1$
					return new File("." + args[0]).getAbsoluteFile().toURI().toURL(); //$NON-NLS-1$
				return method.getName().equals("getSymbolicName") ? "com.melvatra.solution" : null; //$NON-NLS-1$ //$NON-NLS-2$
			}
		}));
		// plugin is already assigned here, so a failing dispatch still leaves later start() calls
		// returning at once; an SWTException ends the loop early, and any runnables still queued
		// wait for the next dispatch().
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
		// Display.getDefault creates the display on first use and binds it to the calling thread,
		// so every fixture call must come from that same thread.
		Display display = Display.getDefault();
		// readAndDispatch returns false once nothing is pending, and the loop never sleeps; timers
		// that are not yet due stay queued.
		while (display.readAndDispatch())
			;
	}

	/** Writes a file under the workspace. */
	public static void write(String path, String text) throws Exception
	{
		File file = new File(workspace, path);
		// creates any missing folders of the path; the file is then written in the platform's
		// default charset.
		file.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	/** The file under the workspace. */
	public static File file(String path)
	{
		return new File(workspace, path);
	}

	/**
	 * Answers the next dialog that opens: fills its text fields and combos in order with the texts, then
	 * presses the button with that label.
	 */
	public static void answer(final String button, final String[] texts)
	{
		final Display display = Display.getDefault();
		// the runnable runs on the UI thread while some event loop is spinning, usually the modal
		// loop of the dialog itself, so answer() must be called before the action that opens the
		// dialog.
		display.timerExec(100, new Runnable() {
			public void run()
			{
				Shell[] shells = display.getShells();
				for (int i = shells.length - 1; i >= 0; i--)
				{
					// JFace sets a window's shell data to the Window, so only JFace windows match;
					// plain shells, such as the ones tests create, are skipped.
					if (shells[i].isVisible() && shells[i].getData() instanceof Window)
					{
						List controls = controls(shells[i], Control.class);
						// one index counts both Texts and Combos, so texts {"a","b"} over the
						// controls Text, Combo, Text set "a" and then "b" and leave the third
						// untouched.
						int text = 0;
						for (int j = 0; j < controls.size(); j++)
						{
							if (controls.get(j) instanceof Text && text < texts.length)
								((Text) controls.get(j)).setText(texts[text++]);
							else if (controls.get(j) instanceof Combo && text < texts.length)
								((Combo) controls.get(j)).setText(texts[text++]);
						}
						for (int j = 0; j < controls.size(); j++)
						{
							// mnemonic ampersands are removed first, so a button labelled "&Yes"
							// matches "Yes"; the Selection event runs the button's listeners
							// directly.
							if (controls.get(j) instanceof Button && ((Button) controls.get(j)).getText().replace("&", "").equals(button)) //$NON-NLS-1$ //$NON-NLS-2$
							{
								((Button) controls.get(j)).notifyListeners(SWT.Selection, new Event());
								return;
							}
						}
					}
				}
				// reached when no visible window has the button; it polls again every 100 ms and
				// so answers whichever matching dialog opens next, refilling the fields on each
				// try.
				display.timerExec(100, this);
			}
		});
	}

	/** The controls of the type in the control and below it, in the order they are laid out. */
	public static List controls(Control control, Class type)
	{
		// a depth-first walk that adds the control before its children and takes the children in
		// getChildren() order; Tables are Composites as well, so cell editor controls placed on
		// them are found.
		List controls = new ArrayList();
		if (type.isInstance(control))
			controls.add(control);
		if (control instanceof Composite)
		{
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++)
				controls.addAll(controls(children[i], type));
		}
		return controls;
	}
}
