package com.melvatra.connect.common.infrastructure.workspace;

import com.melvatra.adapter.AttuConnection;
import com.melvatra.adapter.AttuConnectionFactory;
import com.melvatra.adapter.AttuInteractionSpec;
import com.melvatra.adapter.AttuManagedConFactory;
import com.melvatra.adapter.core.CoreDomRecord;
import com.melvatra.adapter.core.CoreMappedRecord;
import com.melvatra.adapter.core.acp.AcxClientNoSuchResourceException;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticator;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticators;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Daemon;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ImplementationPlan;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.machine.Machine;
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

import javax.resource.ResourceException;
import javax.resource.cci.Connection;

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
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the common plug-in's workspace manager: keeps workspace objects as files under the
 * Eclipse workspace folder. Paths are relative to that folder, with or without a leading separator.
 * Each kind of object has a descriptor number; files of a descriptor with a class hold that class
 * as castor XML.
 * <p>
 * A machine is the folder <code>/&lt;name&gt;</code> holding its <code>Machine</code> in
 * <code>&lt;name&gt;.mch</code> (descriptor 1), its bindings in
 * <code>bindings/&lt;b&gt;/&lt;b&gt;.bnd</code>, its daemons in <code>daemons/&lt;d&gt;.dmn</code> and
 * its adapter definitions in <code>adapterDefs/&lt;a&gt;/adapterDef.xml</code>. Those of a live
 * machine are not files: they are read and written on its server at ip:port, through admin requests
 * of the adapter (workspace and adapter <code>acadmin</code>, credentials stored for "ip:port").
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

	/** The folders of a machine's bindings and daemons. */
	private static final String BINDINGS = "bindings";
	private static final String DAEMONS = "daemons";

	/**
	 * The port a server listens on unless told otherwise.
	 */
	public static final int DEFAULT_MACHINE_PORT = 2551;

	private static final Map descriptors = new HashMap();
	private static final Map objectClasses = new HashMap();
	private static final List listeners = new Vector();
	/** The folders of a machine whose objects a live machine keeps on its server, to the descriptor of such an object. */
	private static final Map serverFolders = new HashMap();

	static
	{
		descriptors.put(Integer.valueOf(1), new Xfile(null, ".mch"));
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
		objectClasses.put(Integer.valueOf(1), Machine.class);
		objectClasses.put(Integer.valueOf(10), Binding.class);
		objectClasses.put(Integer.valueOf(12), Daemon.class);
		objectClasses.put(Integer.valueOf(41), AdapterDef.class);
		objectClasses.put(Integer.valueOf(47), Project.class);
		objectClasses.put(Integer.valueOf(54), ImplementationPlan.class);
		serverFolders.put(BINDINGS, Integer.valueOf(10));
		serverFolders.put(DAEMONS, Integer.valueOf(12));
		serverFolders.put(((Xfolder) descriptors.get(Integer.valueOf(40))).getName(), Integer.valueOf(41));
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
	 * null). A missing folder has no members. Under a live machine they are its server's objects.
	 *
	 * @return the members' full paths, e.g. "/Projects/Sales" for the folder "Projects"
	 */
	public static List getMembers(String folder, int descriptorId) throws WorkspaceException
	{
		Object descriptor = getDescriptor(descriptorId);
		List members = new ArrayList();
		String[] segments = Path.fromOSString(folder).segments();
		Machine machine = getLiveMachine(segments);
		String[] names = machine == null ? toFile(folder).list() : listServerObjects(machine, segments);
		if (names == null)
			return members;
		Arrays.sort(names);
		String fullPath = folder.startsWith(File.separator) ? folder : File.separator + folder;
		for (int i = 0; i < names.length; i++)
		{
			File member = new File(toFile(folder), names[i]);
			// on a server, the members of a machine's bindings and adapter definitions folders are folders
			boolean isFolder = machine == null ? member.isDirectory() : segments.length == 2 && !DAEMONS.equals(segments[1]);
			boolean isFile = machine == null ? member.isFile() : !isFolder;
			boolean fits;
			if (descriptor instanceof Xfolder)
				fits = isFolder && matches(((Xfolder) descriptor).getName(), "", names[i]);
			else
				fits = descriptor instanceof Xfile && isFile && matches(((Xfile) descriptor).getName(), ((Xfile) descriptor).getExtName(), names[i]);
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
		writeObject(path, castorObject);
		return getFile(path);
	}

	/**
	 * Reads the castor object of the file; its class comes from the descriptor that names the file.
	 * A folder stands for the object file it holds (a binding's folder for its binding), and a file
	 * of no object type is returned as an open <code>InputStream</code>. A binding, daemon or adapter
	 * definition of a live machine is read from its server; null when the server has none, and null
	 * for a path that is not there.
	 */
	public static Object getObject(String path) throws WorkspaceException
	{
		String[] segments = Path.fromOSString(path).segments();
		Machine machine = getLiveMachine(segments);
		String name = machine == null ? null : getServerObjectName(segments);
		if (name != null)
		{
			Element answer = admin(machine, segments[1], name, "get", null);
			try
			{
				return answer == null ? null : XMLUtil.convertDomToCastor(answer, (Class) objectClasses.get(serverFolders.get(segments[1])));
			} catch (XMLParsingException e)
			{
				throw new WorkspaceException(e);
			}
		}
		if (!toFile(path).exists())
			return null;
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
	 * Writes the castor object to the path, replacing the file; a binding, daemon or adapter
	 * definition of a live machine is put on its server, where each collection it holds (a binding's
	 * datasources and adapters, a daemon's workspaces) replaces the stored one.
	 */
	public static void updateObject(String path, Object castorObject) throws WorkspaceException
	{
		String[] segments = Path.fromOSString(path).segments();
		Machine machine = getLiveMachine(segments);
		String name = machine == null ? null : getServerObjectName(segments);
		if (name != null)
		{
			admin(machine, segments[1], name, "put", castorObject);
			return;
		}
		writeObject(path, castorObject);
	}

	/**
	 * Deletes the file, or the folder with all it holds. A missing resource is left alone. A binding,
	 * daemon or adapter definition of a live machine is deleted on its server.
	 */
	public static void deleteObject(String path) throws WorkspaceException
	{
		String[] segments = Path.fromOSString(path).segments();
		Machine machine = getLiveMachine(segments);
		String name = machine == null ? null : getServerObjectName(segments);
		if (name != null)
			admin(machine, segments[1], name, "delete", null);
		else
			delete(toFile(path));
	}

	/**
	 * Deletes each object as {@link #deleteObject(String)} does.
	 */
	public static void deleteObjects(String[] paths) throws WorkspaceException
	{
		for (int i = 0; i < paths.length; i++)
			deleteObject(paths[i]);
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
		writeObject(AUTHENTICATORS_FILE, authenticators);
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
				writeObject(AUTHENTICATORS_FILE, authenticators);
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

	/** Writes the castor object as XML to the file, replacing it. */
	private static void writeObject(String path, Object castorObject) throws WorkspaceException
	{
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
	 * @return the names of the studio's machines: the folders at the workspace root that hold a
	 *         machine file, sorted
	 */
	public static List getMachineNames() throws WorkspaceException
	{
		List names = new ArrayList();
		String[] members = getRoot().list();
		if (members == null)
			return names;
		Arrays.sort(members);
		for (int i = 0; i < members.length; i++)
		{
			if (toFile(getMachineFile(File.separator + members[i])).isFile())
				names.add(members[i]);
		}
		return names;
	}

	/**
	 * @return the machine path ("/&lt;machine&gt;") of a path in a machine, or null for the root
	 */
	public static String getMachinePath(String path)
	{
		String[] segments = Path.fromOSString(path).segments();
		return segments.length == 0 ? null : File.separator + segments[0];
	}

	private static String getMachineFile(String machinePath)
	{
		return machinePath + File.separator + new File(machinePath).getName() + ((Xfile) getDescriptor(1)).getExtName();
	}

	/**
	 * @param path the machine's path or any path in it
	 * @return the machine kept in its file, or null when there is none
	 */
	public static Machine getMachine(String path) throws WorkspaceException
	{
		String machinePath = getMachinePath(path);
		if (machinePath == null || !toFile(getMachineFile(machinePath)).isFile())
			return null;
		return (Machine) getObject(getMachineFile(machinePath));
	}

	/**
	 * Creates the machine's project: writes the machine to its file. A live machine without a
	 * configuration daemon is given its server's active daemon.
	 *
	 * @param parent unused
	 * @return the machine's file
	 * @throws WorkspaceException when the server of a live machine cannot be reached
	 */
	public static Object createProject(Object parent, Machine machine) throws WorkspaceException
	{
		String machinePath = File.separator + machine.getName();
		if (machine.getIsLiveMachine() && machine.getConfigDaemon() == null)
		{
			try
			{
				AttuConnection connection = (AttuConnection) getConnectionFactory(machine, "acadmin/acadmin").getConnection(); //$NON-NLS-1$
				String daemon = connection.ping().getAuxiliaryInfo();
				connection.close();
				machine.setConfigDaemon(machinePath + File.separator + DAEMONS + File.separator + daemon + ((Xfile) getDescriptor(12)).getExtName());
			} catch (ResourceException e)
			{
				throw new WorkspaceException(e);
			}
		}
		return createObject(getMachineFile(machinePath), 1, machine);
	}

	/**
	 * Runs a command on the daemon. Command 11 reloads the configuration of a live machine's server
	 * (a design machine has none to reload).
	 *
	 * @param descriptorId the daemon's descriptor (6); unused
	 * @param daemonName unused: the server reloads as a whole
	 */
	public static void execute(String daemonPath, int command, int descriptorId, String daemonName) throws WorkspaceException
	{
		if (command != 11)
			throw new WorkspaceException(new UnsupportedOperationException("command " + command)); //$NON-NLS-1$
		Machine machine = getLiveMachine(Path.fromOSString(daemonPath).segments());
		if (machine == null)
			return;
		try
		{
			AttuConnectionFactory factory = getConnectionFactory(machine, "acx"); //$NON-NLS-1$
			Connection connection = factory.getConnection();
			try
			{
				connection.createInteraction().execute(new AttuInteractionSpec("reloadConfiguration"), factory.getRecordFactory().createMappedRecord("reloadConfiguration")); //$NON-NLS-1$ //$NON-NLS-2$
			} finally
			{
				connection.close();
			}
		} catch (ResourceException e)
		{
			throw new WorkspaceException(e);
		}
	}

	/**
	 * @return the live machine of a path in its bindings, daemons or adapter definitions folder,
	 *         else null
	 */
	private static Machine getLiveMachine(String[] segments) throws WorkspaceException
	{
		if (segments.length < 2 || !serverFolders.containsKey(segments[1]))
			return null;
		Machine machine = getMachine(segments[0]);
		return machine != null && machine.getIsLiveMachine() ? machine : null;
	}

	/**
	 * The file name of a server object in its folder: the descriptor's name, else the object's, and
	 * the descriptor's extension.
	 */
	private static String getServerFileName(String folder, String name)
	{
		Xfile file = (Xfile) descriptors.get(serverFolders.get(folder));
		return (file.getName() == null ? name : file.getName()) + file.getExtName();
	}

	/**
	 * @return the name of the binding, daemon or adapter definition at the path (its folder or file),
	 *         or null when the path is none
	 */
	private static String getServerObjectName(String[] segments)
	{
		if (segments.length < 3 || segments.length > 4)
			return null;
		String name = segments[2];
		if (DAEMONS.equals(segments[1]))
		{
			String extName = ((Xfile) getDescriptor(12)).getExtName();
			return segments.length == 3 && name.endsWith(extName) ? name.substring(0, name.length() - extName.length()) : null;
		}
		return segments.length == 3 || segments[3].equals(getServerFileName(segments[1], name)) ? name : null;
	}

	/**
	 * Lists a live machine's folder on its server: the names of its bindings, daemon files or
	 * adapter definitions, or the object file in a binding's or definition's folder.
	 *
	 * @return the member names, or null for a folder the server does not have
	 */
	private static String[] listServerObjects(Machine machine, String[] segments) throws WorkspaceException
	{
		if (segments.length == 3 && !DAEMONS.equals(segments[1]))
		{
			if (admin(machine, segments[1], segments[2], "get", null) == null)
				return null;
			return new String[] {getServerFileName(segments[1], segments[2])};
		}
		if (segments.length != 2)
			return null;
		Element answer = admin(machine, segments[1], null, "get", null);
		// the objects of a folder are the elements named as the folder without its plural s
		NodeList objects = answer.getElementsByTagName(segments[1].substring(0, segments[1].length() - 1));
		String[] names = new String[objects.getLength()];
		for (int i = 0; i < names.length; i++)
		{
			String name = ((Element) objects.item(i)).getAttribute("name"); //$NON-NLS-1$
			names[i] = DAEMONS.equals(segments[1]) ? getServerFileName(DAEMONS, name) : name;
		}
		return names;
	}

	/**
	 * Runs an admin request on the machine's server:
	 * <code>&lt;input&gt;&lt;machine&gt;&lt;folder&gt;&lt;object name action&gt;</code>, the object
	 * being the castor object when given; with a null name the folder itself is the target.
	 *
	 * @return the target in the answer; null when the server has no such object
	 */
	private static Element admin(Machine machine, String folder, String name, String action, Object castorObject) throws WorkspaceException
	{
		String tag = folder.substring(0, folder.length() - 1);
		try
		{
			org.w3c.dom.Document request = XMLUtil.newDomDocument();
			Element target = (Element) request.appendChild(request.createElement("input")).appendChild(request.createElement("machine")).appendChild(request.createElement(folder)); //$NON-NLS-1$ //$NON-NLS-2$
			if (name != null)
			{
				if (castorObject != null)
					XMLUtil.convertCastorToDom(castorObject, target);
				else
					target.appendChild(request.createElement(tag));
				target = (Element) target.getLastChild();
				target.setAttribute("name", name); //$NON-NLS-1$
			}
			target.setAttribute("action", action); //$NON-NLS-1$
			Connection connection = getConnectionFactory(machine, "acadmin/acadmin").getConnection(); //$NON-NLS-1$
			try
			{
				CoreDomRecord input = new CoreDomRecord();
				input.setDom(request.getDocumentElement());
				Element output = ((CoreMappedRecord) connection.createInteraction().execute(new AttuInteractionSpec("admin"), input)).getDom(); //$NON-NLS-1$
				return (Element) output.getElementsByTagName(name == null ? folder : tag).item(0);
			} finally
			{
				connection.close();
			}
		} catch (AcxClientNoSuchResourceException e)
		{
			return null;
		} catch (ResourceException e)
		{
			throw new WorkspaceException(e);
		} catch (XMLParsingException e)
		{
			throw new WorkspaceException(e);
		}
	}

	/**
	 * A connection factory for the machine's server with the credentials stored for "ip:port".
	 */
	private static AttuConnectionFactory getConnectionFactory(Machine machine, String eisName) throws ResourceException
	{
		Authenticator login = getAuthenticator(machine.getIp() + ":" + machine.getPort()); //$NON-NLS-1$
		AttuManagedConFactory factory = new AttuManagedConFactory();
		factory.setServerName(machine.getIp());
		factory.setPortNumber(String.valueOf(machine.getPort()));
		factory.setEisName(eisName);
		factory.setUserName(login.getUsername());
		factory.setPassword(login.getPassword());
		return (AttuConnectionFactory) factory.createConnectionFactory();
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
