package com.melvatra.connect.common.infrastructure.workspace;

import com.melvatra.adapter.AttuConnectionFactory;
import com.melvatra.adapter.AttuManagedConFactory;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticator;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticators;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Daemon;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ImplementationPlan;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.solution.Project;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.eclipse.swt.widgets.Display;

/**
 * Stand-in for the common plug-in's workspace manager: keeps workspace objects as files under the
 * Eclipse workspace folder. Paths are relative to that folder, with or without a leading separator.
 * Each kind of object has a descriptor number; files of a descriptor with a class hold that class
 * as castor XML.
 */
public class WorkspaceManager
{
	/**
	 * System property naming the workspace folder; it overrides the Eclipse instance location.
	 */
	public static final String WORKSPACE_PROPERTY = "melvatra.workspace";

	/**
	 * Where persistent properties are kept, relative to the workspace folder.
	 */
	private static final String PROPERTIES_FILE = ".metadata/.plugins/com.melvatra.connect.common/persistent.properties";

	/**
	 * The studio's authenticator store (castor <code>Authenticators</code>, the resource of each
	 * being its machine address "host:port"), relative to the workspace folder.
	 */
	private static final String AUTHENTICATORS_FILE = ".metadata/.plugins/com.melvatra.connect.common/authenticators.xml";

	/**
	 * The folder of the studio's machines, relative to the workspace folder.
	 */
	private static final String MACHINES_FOLDER = "Machines";

	/**
	 * The port a server listens on unless told otherwise.
	 */
	public static final int DEFAULT_MACHINE_PORT = 2551;

	private static final Map descriptors = new HashMap();
	private static final Map objectClasses = new HashMap();
	private static final List listeners = new Vector();

	static
	{
		descriptors.put(Integer.valueOf(10), new Xfile(null, ".bnd"));
		descriptors.put(Integer.valueOf(12), new Xfile(null, ".dmn"));
		descriptors.put(Integer.valueOf(14), new Xfolder("users"));
		descriptors.put(Integer.valueOf(19), new Xfolder("datasources"));
		descriptors.put(Integer.valueOf(24), new Xfile(null, ".imp"));
		descriptors.put(Integer.valueOf(33), new Xfolder("tables"));
		descriptors.put(Integer.valueOf(35), new Xfolder("native tables"));
		descriptors.put(Integer.valueOf(40), new Xfolder("adapterDefs"));
		descriptors.put(Integer.valueOf(41), new Xfile("adapterDef", ".xml"));
		descriptors.put(Integer.valueOf(45), new Xfolder("Projects"));
		descriptors.put(Integer.valueOf(46), new Xfolder(null));
		descriptors.put(Integer.valueOf(47), new Xfile("project", ".prj"));
		descriptors.put(Integer.valueOf(54), new Xfile("implementation", ".pln"));
		descriptors.put(Integer.valueOf(55), new Xfile("rcntused", ".xml"));
		objectClasses.put(Integer.valueOf(10), Binding.class);
		objectClasses.put(Integer.valueOf(12), Daemon.class);
		objectClasses.put(Integer.valueOf(41), AdapterDef.class);
		objectClasses.put(Integer.valueOf(47), Project.class);
		objectClasses.put(Integer.valueOf(54), ImplementationPlan.class);
	}

	/**
	 * @return the <code>Xfolder</code> or <code>Xfile</code> of the descriptor, or null
	 */
	public static Object getDescriptor(int id)
	{
		return descriptors.get(Integer.valueOf(id));
	}

	/**
	 * The workspace folder: the system property {@link #WORKSPACE_PROPERTY}, else the Eclipse
	 * instance location, else the current directory.
	 */
	public static File getRoot()
	{
		String root = System.getProperty(WORKSPACE_PROPERTY);
		if (root != null)
			return new File(root);
		if (Platform.isRunning() && Platform.getInstanceLocation() != null)
			return new File(Platform.getInstanceLocation().getURL().getFile());
		return new File(System.getProperty("user.dir"));
	}

	private static File toFile(String path)
	{
		return new File(getRoot(), path);
	}

	/**
	 * Lists the members of the folder that fit the descriptor: sub-folders for an
	 * <code>Xfolder</code>, files for an <code>Xfile</code> (any name when the descriptor's name is
	 * null). A missing folder has no members.
	 *
	 * @return the members' full paths, e.g. "/Projects/Sales" for the folder "Projects"
	 */
	public static List getMembers(String folder, int descriptorId) throws WorkspaceException
	{
		Object descriptor = getDescriptor(descriptorId);
		List members = new ArrayList();
		String[] names = toFile(folder).list();
		if (names == null)
			return members;
		Arrays.sort(names);
		String fullPath = folder.startsWith(File.separator) ? folder : File.separator + folder;
		for (int i = 0; i < names.length; i++)
		{
			File member = new File(toFile(folder), names[i]);
			boolean fits;
			if (descriptor instanceof Xfolder)
				fits = member.isDirectory() && matches(((Xfolder) descriptor).getName(), "", names[i]);
			else
				fits = descriptor instanceof Xfile && member.isFile() && matches(((Xfile) descriptor).getName(), ((Xfile) descriptor).getExtName(), names[i]);
			if (fits)
				members.add(fullPath + File.separator + names[i]);
		}
		return members;
	}

	private static boolean matches(String name, String extName, String fileName)
	{
		return name == null ? fileName.endsWith(extName) : fileName.equals(name + extName);
	}

	public static boolean resourceExist(String path)
	{
		return toFile(path).exists();
	}

	/**
	 * Writes the castor object as XML to the file, replacing it.
	 *
	 * @return the file, or null when the descriptor is not a file descriptor
	 */
	public static IFile createObject(String path, int descriptorId, Object castorObject) throws WorkspaceException
	{
		if (!(getDescriptor(descriptorId) instanceof Xfile))
			return null;
		try
		{
			write(path, XMLUtil.convertCastorToString(castorObject).getBytes("UTF-8"));
		} catch (XMLParsingException e)
		{
			throw new WorkspaceException(e);
		} catch (IOException e)
		{
			throw new WorkspaceException(e);
		}
		return getFile(path);
	}

	/**
	 * Reads the castor object of the file; its class comes from the descriptor that names the file.
	 * A folder stands for the object file it holds (a binding's folder for its binding), and a file
	 * of no object type is returned as an open <code>InputStream</code>.
	 */
	public static Object getObject(String path) throws WorkspaceException
	{
		if (toFile(path).isDirectory())
			path = path + File.separator + toFile(path).getName() + ((Xfile) getDescriptor(10)).getExtName();
		String fileName = toFile(path).getName();
		Class objectClass = null;
		for (Iterator i = objectClasses.keySet().iterator(); i.hasNext();)
		{
			Object id = i.next();
			Xfile descriptor = (Xfile) descriptors.get(id);
			if (matches(descriptor.getName(), descriptor.getExtName(), fileName))
				objectClass = (Class) objectClasses.get(id);
		}
		if (objectClass == null && toFile(path).isFile())
		{
			try
			{
				return new FileInputStream(toFile(path));
			} catch (IOException e)
			{
				throw new WorkspaceException(e);
			}
		}
		if (objectClass == null)
			throw new WorkspaceException(Messages.getString("WorkspaceManager.unknownObjectType") + path);
		try
		{
			return XMLUtil.convertStringToCastor(objectClass, new String(Files.readAllBytes(toFile(path).toPath()), "UTF-8"));
		} catch (XMLParsingException e)
		{
			throw new WorkspaceException(e);
		} catch (IOException e)
		{
			throw new WorkspaceException(e);
		}
	}

	/**
	 * A handle on the file, answering <code>getFullPath</code> (workspace path with a leading
	 * separator), <code>getLocation</code> (path on disk), <code>getName</code> and
	 * <code>exists</code>. It needs no open resources workspace, so it works in plain tests too.
	 */
	public static IFile getFile(String path) throws WorkspaceException
	{
		final File file = toFile(path);
		final IPath fullPath = Path.fromOSString(path.startsWith(File.separator) ? path : File.separator + path);
		InvocationHandler handler = new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				String name = method.getName();
				if (name.equals("getFullPath"))
					return fullPath;
				if (name.equals("getLocation"))
					return Path.fromOSString(file.getAbsolutePath());
				if (name.equals("getName"))
					return file.getName();
				if (name.equals("exists"))
					return Boolean.valueOf(file.isFile());
				if (name.equals("equals"))
					return Boolean.valueOf(proxy == args[0]);
				if (name.equals("hashCode"))
					return Integer.valueOf(System.identityHashCode(proxy));
				if (name.equals("toString"))
					return fullPath.toString();
				throw new UnsupportedOperationException(name);
			}
		};
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, handler);
	}

	/**
	 * Parses the file (any <code>IFile</code> with a location on disk) as XML.
	 */
	public static Document getContent(IFile file) throws WorkspaceException
	{
		InputStream in = null;
		try
		{
			in = new FileInputStream(file.getLocation().toFile());
			return XMLUtil.convertInputStreamToJDom(in);
		} catch (XMLParsingException e)
		{
			throw new WorkspaceException(e);
		} catch (IOException e)
		{
			throw new WorkspaceException(e);
		} finally
		{
			close(in);
		}
	}

	/**
	 * Writes the document to the file, replacing it.
	 */
	public static void createContent(String path, int descriptorId, Document document) throws WorkspaceException
	{
		try
		{
			write(path, new XMLOutputter(Format.getPrettyFormat()).outputString(document).getBytes("UTF-8"));
		} catch (IOException e)
		{
			throw new WorkspaceException(e);
		}
	}

	private static void write(String path, byte[] content) throws IOException
	{
		File file = toFile(path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	private static void close(InputStream in)
	{
		try
		{
			if (in != null)
				in.close();
		} catch (IOException e)
		{
		}
	}

	/**
	 * Deletes the file, or the folder with all it holds. A missing resource is left alone.
	 */
	public static void deleteObject(String path) throws WorkspaceException
	{
		delete(toFile(path));
	}

	private static void delete(File file) throws WorkspaceException
	{
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		if (file.exists() && !file.delete())
			throw new WorkspaceException(Messages.getString("WorkspaceManager.cannotDelete") + file);
	}

	/**
	 * Stores the property of the resource (a null value removes it) and tells the listeners, with
	 * the path as the event source.
	 */
	public static void setPersistentProperty(String path, String key, String value) throws WorkspaceException
	{
		File file = toFile(PROPERTIES_FILE);
		Properties properties = new Properties();
		String propertyKey = Path.fromOSString(path).makeRelative().toString() + '#' + key;
		Object oldValue;
		try
		{
			if (file.isFile())
			{
				InputStream in = new FileInputStream(file);
				try
				{
					properties.load(in);
				} finally
				{
					close(in);
				}
			}
			oldValue = value == null ? properties.remove(propertyKey) : properties.setProperty(propertyKey, value);
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try
			{
				properties.store(out, null);
			} finally
			{
				out.close();
			}
		} catch (IOException e)
		{
			throw new WorkspaceException(e);
		}
		PropertyChangeEvent event = new PropertyChangeEvent(path, key, oldValue, value);
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++)
			((IPropertyChangeListener) current[i]).propertyChange(event);
	}

	public static void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * @return the credentials stored for the address ("host:port"); an authenticator with no user
	 *         name when none are stored
	 */
	public static Authenticator getAuthenticator(String address)
	{
		Authenticator authenticator = findAuthenticator(readAuthenticators(), address);
		return authenticator == null ? new Authenticator() : authenticator;
	}

	/**
	 * @return the credentials stored for the address, else for the alias, else null
	 */
	public static Authenticator getAuthenticator(String address, String alias)
	{
		Authenticators authenticators = readAuthenticators();
		Authenticator authenticator = findAuthenticator(authenticators, address);
		return authenticator == null ? findAuthenticator(authenticators, alias) : authenticator;
	}

	/**
	 * Stores the credentials of the address, replacing any stored before.
	 */
	public static void addAuthenticator(String address, String userName, char[] password) throws WorkspaceException
	{
		Authenticators authenticators = readAuthenticators();
		removeAuthenticator(authenticators, address);
		Authenticator authenticator = new Authenticator();
		authenticator.setResource(address);
		authenticator.setUsername(userName);
		authenticator.setPassword(new String(password));
		authenticators.addAuthenticator(authenticator);
		writeAuthenticators(authenticators);
	}

	/**
	 * Stores the credentials of the address; they are added when none were stored.
	 */
	public static void updateAuthenticator(String address, String userName, char[] password) throws WorkspaceException
	{
		addAuthenticator(address, userName, password);
	}

	/**
	 * Removes the credentials stored for the address. A failure to write the store is logged.
	 */
	public static void removeAuthenticator(String address)
	{
		Authenticators authenticators = readAuthenticators();
		if (removeAuthenticator(authenticators, address))
		{
			try
			{
				writeAuthenticators(authenticators);
			} catch (WorkspaceException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static Authenticator findAuthenticator(Authenticators authenticators, String address)
	{
		for (int i = 0; address != null && i < authenticators.getAuthenticatorCount(); i++)
		{
			if (address.equalsIgnoreCase(authenticators.getAuthenticator(i).getResource()))
				return authenticators.getAuthenticator(i);
		}
		return null;
	}

	private static boolean removeAuthenticator(Authenticators authenticators, String address)
	{
		for (int i = 0; i < authenticators.getAuthenticatorCount(); i++)
		{
			if (authenticators.getAuthenticator(i).getResource().equalsIgnoreCase(address))
			{
				authenticators.removeAuthenticator(i);
				return true;
			}
		}
		return false;
	}

	private static Authenticators readAuthenticators()
	{
		File file = toFile(AUTHENTICATORS_FILE);
		try
		{
			if (file.isFile())
				return (Authenticators) XMLUtil.convertStringToCastor(Authenticators.class, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return new Authenticators();
	}

	private static void writeAuthenticators(Authenticators authenticators) throws WorkspaceException
	{
		try
		{
			write(AUTHENTICATORS_FILE, XMLUtil.convertCastorToString(authenticators).getBytes("UTF-8"));
		} catch (XMLParsingException e)
		{
			throw new WorkspaceException(e);
		} catch (IOException e)
		{
			throw new WorkspaceException(e);
		}
	}

	/**
	 * Looks for the machines whose server answers on the port (the default port when it is not
	 * positive). Only this machine can answer here.
	 *
	 * @return the host names of the machines found
	 */
	public static List findMachines(int port) throws WorkspaceException
	{
		List machines = new ArrayList();
		String host = null;
		try
		{
			host = InetAddress.getLocalHost().getHostName();
			AttuManagedConFactory factory = new AttuManagedConFactory();
			factory.setServerName(host);
			factory.setPortNumber(String.valueOf(port > 0 ? port : DEFAULT_MACHINE_PORT));
			factory.setEisName("acadmin/acadmin"); //$NON-NLS-1$
			((AttuConnectionFactory) factory.createConnectionFactory()).getConnection().close();
			machines.add(host);
		} catch (Exception e)
		{
			// a server that asks for a login answers too; one that cannot be reached is not listed
			if (host != null && e.getMessage() != null && e.getMessage().indexOf("[J036]") >= 0) //$NON-NLS-1$
				machines.add(host);
		}
		return machines;
	}

	/**
	 * @return the names of the studio's machines
	 */
	public static List getMachineNames() throws WorkspaceException
	{
		List names = new ArrayList();
		List members = getMembers(MACHINES_FOLDER, 46);
		for (int i = 0; i < members.size(); i++)
			names.add(new File((String) members.get(i)).getName());
		return names;
	}

	/**
	 * Runs the operation in a progress dialog, or directly when there is no display.
	 */
	public static void run(IRunnableWithProgress operation, boolean cancelable) throws WorkspaceException
	{
		try
		{
			if (Display.getCurrent() != null)
				new ProgressMonitorDialog(Display.getCurrent().getActiveShell()).run(false, cancelable, operation);
			else
				operation.run(new NullProgressMonitor());
		} catch (InvocationTargetException e)
		{
			throw new WorkspaceException(e.getTargetException());
		} catch (InterruptedException e)
		{
			throw new WorkspaceException(e);
		}
	}
}
