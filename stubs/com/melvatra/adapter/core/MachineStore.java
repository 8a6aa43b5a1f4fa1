package com.melvatra.adapter.core;

import com.melvatra.adapter.core.acp.AcxClientNoSuchResourceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Stand-in for the server behind the adapter: the configuration of the server at one
 * <code>host:port</code> of this machine, kept as an XML file and read again for every request,
 * so hand edits take effect at once. Hosts that are not this machine have no server.
 * <p>
 * File: <code>&lt;folder&gt;/&lt;host&gt;_&lt;port&gt;.xml</code> (host lower-cased as the client
 * gave it, e.g. <code>localhost_2551.xml</code>); folder = system property {@link #STORE_PROPERTY},
 * else <code>.metadata/.plugins/com.melvatra.adapter</code> under the workspace folder. Created on
 * first connection as:
 * <pre>
 * &lt;machine&gt;
 *   &lt;daemons&gt;&lt;daemon name='IRPCD'&gt;&lt;workspaces&gt;&lt;workspace name='acadmin'/&gt;
 *     &lt;workspace name='Navigator' binding='NAV'/&gt;&lt;/workspaces&gt;&lt;/daemon&gt;&lt;/daemons&gt;
 *   &lt;bindings&gt;&lt;binding name='NAV'&gt;&lt;datasources name='NAV'/&gt;&lt;adapters name='NAV'/&gt;&lt;/binding&gt;&lt;/bindings&gt;
 *   &lt;users&gt;&lt;user name='nav'&gt;&lt;authenticators/&gt;&lt;/user&gt;&lt;/users&gt;
 *   &lt;adapterDefs/&gt;&lt;objectStoreReferences/&gt;&lt;metadata/&gt;
 * &lt;/machine&gt;
 * </pre>
 * The first daemon is the active one. A workspace with <code>disable='true'</code> refuses connections.
 * <p>
 * Login: <code>&lt;machine username='u' password='p'&gt;</code>. When <code>username</code> is set,
 * a connection must give that user (any case) and exactly that password, else it fails with
 * <code>[J036]</code>.
 * <p>
 * Tables and procedures of a datasource live apart from the binding, under <code>metadata</code>,
 * each table in the client's <code>Table</code> form:
 * <pre>
 * &lt;metadata&gt;&lt;binding name='NAV'&gt;&lt;datasource name='ORA'&gt;
 *   &lt;tables&gt;&lt;table name='T' owner='O'&gt;&lt;fields&gt;&lt;field name='ID' .../&gt;&lt;/fields&gt;&lt;/table&gt;&lt;/tables&gt;
 *   &lt;procedures/&gt;
 * &lt;/datasource&gt;&lt;/binding&gt;&lt;/metadata&gt;
 * </pre>
 * Admin requests reach them at <code>bindings/binding/datasources/datasource/tables|procedures</code>;
 * <code>getSchema</code> reads them.
 */
public class MachineStore
{
	/**
	 * System property naming the folder of the store files.
	 */
	public static final String STORE_PROPERTY = "melvatra.server.store";

	private static final String SEED = "<machine><daemons><daemon name='IRPCD'><workspaces>"
		+ "<workspace name='acadmin'/><workspace name='Navigator' binding='NAV'/></workspaces></daemon></daemons>"
		+ "<bindings><binding name='NAV'><datasources name='NAV'/><adapters name='NAV'/></binding></bindings>"
		+ "<users><user name='nav'><authenticators/></user></users>"
		+ "<adapterDefs/><objectStoreReferences/><metadata/></machine>";

	private static final Map stores = new HashMap();

	private File file;

	private MachineStore(File file)
	{
		this.file = file;
	}

	/**
	 * @return the folder of the store files
	 */
	public static File getFolder()
	{
		String folder = System.getProperty(STORE_PROPERTY);
		if (folder != null)
			return new File(folder);
		return new File(WorkspaceManager.getRoot(), ".metadata/.plugins/com.melvatra.adapter");
	}

	/**
	 * Reaches the server at host:port, creating this machine's store on first use.
	 * 
	 * @throws ResourceException when the host is not this machine or the port is not a number
	 */
	public static synchronized MachineStore open(String host, String port) throws ResourceException
	{
		int portNumber = -1;
		try
		{
			portNumber = Integer.parseInt(port.trim());
		}
		catch (RuntimeException e)
		{
		}
		if (portNumber < 0 || host == null || !isLocal(host.trim()))
			throw new ResourceException("cannot connect to " + host + ":" + port + ": no server answers there");
		File file = new File(getFolder(), host.trim().toLowerCase().replaceAll("[^a-z0-9.-]", "_") + "_" + portNumber + ".xml");
		MachineStore store = (MachineStore) stores.get(file.getAbsolutePath());
		if (store == null)
		{
			store = new MachineStore(file);
			stores.put(file.getAbsolutePath(), store);
		}
		store.create();
		return store;
	}

	private static boolean isLocal(String host)
	{
		if (host.length() == 0)
			return false;
		try
		{
			InetAddress address = InetAddress.getByName(host);
			if (address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null)
				return true;
			InetAddress local = InetAddress.getLocalHost();
			return address.equals(local) || host.equalsIgnoreCase(local.getHostName());
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private synchronized void create() throws ResourceException
	{
		if (!file.exists())
		{
			try
			{
				save(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(SEED))));
			}
			catch (ResourceException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new ResourceException("cannot create server store " + file + ": " + e);
			}
		}
	}

	/**
	 * @return whether the store file exists (the server is up)
	 */
	public boolean exists()
	{
		return file.exists();
	}

	/**
	 * @return the name of the active (first) daemon, or null when there is none or the store cannot be read
	 */
	public synchronized String getActiveDaemon()
	{
		try
		{
			Element daemon = activeDaemon(load().getDocumentElement());
			return daemon == null ? null : daemon.getAttribute("name");
		}
		catch (ResourceException e)
		{
			return null;
		}
	}

	/**
	 * Checks the login against the store's credentials, if it has any.
	 * 
	 * @throws ResourceException with <code>[J036]</code> in its message when they do not match
	 */
	public synchronized void login(String user, String password) throws ResourceException
	{
		Element root = load().getDocumentElement();
		String storedUser = root.getAttribute("username");
		if (storedUser.length() > 0 && !(storedUser.equalsIgnoreCase(user)
			&& root.getAttribute("password").equals(password == null ? "" : password)))
			throw new ResourceException("[J036] authentication failed for user '" + user + "'");
	}

	/**
	 * @throws ResourceException when the workspace is missing or disabled in the active daemon
	 */
	public synchronized void checkWorkspace(String name) throws ResourceException
	{
		Element workspace = find(find(activeDaemon(load().getDocumentElement()), "workspaces", ""), "workspace", name);
		if (workspace == null || "true".equalsIgnoreCase(workspace.getAttribute("disable")))
			throw new ResourceException("workspace '" + name + "' is not available on " + file.getName());
	}

	/**
	 * Runs an admin request <code>&lt;input&gt;&lt;machine&gt;...&lt;/machine&gt;&lt;/input&gt;</code>:
	 * the element with <code>action</code> (get, put or delete) is the target, its ancestors the path.
	 * 
	 * @return <code>&lt;output&gt;&lt;machine&gt;</code> with the path and the target as stored
	 */
	public synchronized Element admin(Element input) throws ResourceException
	{
		Element request = find(input, "machine", "");
		Element target = request == null ? null : findAction(request);
		if (target == null)
			throw new ResourceException("admin request without an action");
		String action = target.getAttribute("action");
		String tag = target.getTagName();
		String name = target.getAttribute("name");
		List path = new ArrayList();
		for (Node n = target.getParentNode(); n != request; n = n.getParentNode())
			path.add(0, n);

		Document out = newDocument();
		Element at = (Element) out.appendChild(out.createElement("output")).appendChild(out.createElement("machine"));
		for (int i = 0; i < path.size(); i++)
		{
			Element p = (Element) path.get(i);
			at = (Element) at.appendChild(out.createElement(p.getTagName()));
			if (p.hasAttribute("name"))
				at.setAttribute("name", p.getAttribute("name"));
		}

		Document doc = load();
		Element root = doc.getDocumentElement();
		boolean put = "put".equals(action);
		List full = new ArrayList(path);
		full.add(target);
		Element parent;
		if (isMetadataPath(full))
		{
			Element datasource = walk(root, path.subList(0, 4), false);
			if (datasource == null)
				throw noSuchResource("datasource", ((Element) path.get(3)).getAttribute("name"));
			List metadataPath = new ArrayList();
			metadataPath.add(doc.createElement("metadata"));
			metadataPath.add(datasource.getParentNode().getParentNode());
			metadataPath.add(datasource);
			parent = walk(walk(root, metadataPath, true), path.subList(4, path.size()), put);
		}
		else
		{
			for (int i = 0; i < full.size(); i++)
				if (isMetadataTag(((Element) full.get(i)).getTagName()))
					throw new ResourceException("tables and procedures belong under bindings/binding/datasources/datasource");
			parent = walk(root, path, put);
		}

		Element found = parent == null ? null : find(parent, tag, name);
		if ("get".equals(action))
		{
			if ("binding".equals(tag) && "*".equals(name))
				at.appendChild(mergedBinding(out, parent));
			else if (found != null)
				at.appendChild(out.importNode(found, true));
			else if (name.length() > 0)
				throw noSuchResource(tag, name);
			else
				at.appendChild(out.createElement(tag));
			return out.getDocumentElement();
		}
		if (put)
		{
			if (found == null)
				found = (Element) parent.appendChild(doc.createElement(tag));
			merge(found, target);
			at.appendChild(out.importNode(found, true));
		}
		else if ("delete".equals(action))
		{
			if (found == null && name.length() > 0)
				throw noSuchResource(tag, name);
			if (found != null)
				found.getParentNode().removeChild(found);
			Element metadata = find(find(root, "metadata", ""), "binding", name);
			if ("binding".equals(tag) && path.size() == 1 && name.length() > 0 && metadata != null)
				metadata.getParentNode().removeChild(metadata);
		}
		else
			throw new NotSupportedException("unknown admin action '" + action + "'");
		save(doc);
		return out.getDocumentElement();
	}

	/**
	 * Runs <code>&lt;getSchema type='tables|nativeCDCTable' datasource='D' [owner='O'] [table='T']/&gt;</code>
	 * on a datasource of the binding of the connection's workspace (NAV when it names none).
	 * A datasource without tables uses those of a stored datasource of the same type and config.
	 * 
	 * @return <code>&lt;output&gt;&lt;schema&gt;</code> with <code>&lt;table name owner/&gt;</code> for each table
	 * (type <code>tables</code>) or the whole matching table (type <code>nativeCDCTable</code>)
	 */
	public synchronized Element getSchema(Element request, String workspaceName) throws ResourceException
	{
		String type = request.getAttribute("type");
		if (!"tables".equals(type) && !"nativeCDCTable".equals(type))
			throw new NotSupportedException("getSchema type '" + type + "' is not supported");
		Element root = load().getDocumentElement();
		Element workspace = find(find(activeDaemon(root), "workspaces", ""), "workspace", workspaceName);
		String binding = workspace == null || workspace.getAttribute("binding").length() == 0 ? "NAV" : workspace.getAttribute("binding");
		String name = request.getAttribute("datasource");
		Element datasource = datasource(root, binding, name);
		if (datasource == null || name.length() == 0)
			throw new AcxClientNoSuchResourceException("datasource '" + name + "' not found in binding " + binding);

		Element tables = tables(root, binding, name);
		NodeList bindings = root.getElementsByTagName("metadata").getLength() == 0 ? null
			: ((Element) root.getElementsByTagName("metadata").item(0)).getElementsByTagName("datasource");
		for (int i = 0; tables == null && bindings != null && i < bindings.getLength(); i++)
		{
			Element other = (Element) bindings.item(i);
			String otherBinding = ((Element) other.getParentNode()).getAttribute("name");
			Element otherDatasource = datasource(root, otherBinding, other.getAttribute("name"));
			if (otherDatasource != null && otherDatasource.getAttribute("type").equalsIgnoreCase(datasource.getAttribute("type"))
				&& canonical(find(otherDatasource, "config", "")).equals(canonical(find(datasource, "config", ""))))
				tables = tables(root, otherBinding, other.getAttribute("name"));
		}

		Document out = newDocument();
		Element schema = (Element) out.appendChild(out.createElement("output")).appendChild(out.createElement("schema"));
		schema.setAttribute("datasource", name);
		String owner = request.getAttribute("owner");
		List list = children(tables);
		for (int i = 0; i < list.size(); i++)
		{
			Element table = (Element) list.get(i);
			if (!"table".equals(table.getTagName()) || owner.length() > 0 && !owner.equalsIgnoreCase(table.getAttribute("owner")))
				continue;
			if ("tables".equals(type))
			{
				Element entry = (Element) schema.appendChild(out.createElement("table"));
				entry.setAttribute("name", table.getAttribute("name"));
				entry.setAttribute("owner", table.getAttribute("owner"));
			}
			else if (table.getAttribute("name").equalsIgnoreCase(request.getAttribute("table")))
				schema.appendChild(out.importNode(table, true));
		}
		return out.getDocumentElement();
	}

	private static boolean isMetadataTag(String tag)
	{
		return "tables".equals(tag) || "procedures".equals(tag) || "table".equals(tag) || "procedure".equals(tag);
	}

	/**
	 * Whether the path (with its target) leads to tables or procedures of a datasource.
	 */
	private static boolean isMetadataPath(List path)
	{
		String[] tags = { "bindings", "binding", "datasources", "datasource" };
		for (int i = 0; i < tags.length; i++)
			if (path.size() <= i || !tags[i].equals(((Element) path.get(i)).getTagName()))
				return false;
		return path.size() > 4 && isMetadataTag(((Element) path.get(4)).getTagName());
	}

	private static Element activeDaemon(Element root)
	{
		return find(find(root, "daemons", ""), "daemon", "");
	}

	private static Element datasource(Element root, String binding, String name)
	{
		return find(find(find(find(root, "bindings", ""), "binding", binding), "datasources", ""), "datasource", name);
	}

	/**
	 * The stored tables of a datasource, or null when it has none.
	 */
	private static Element tables(Element root, String binding, String datasource)
	{
		Element tables = find(find(find(find(root, "metadata", ""), "binding", binding), "datasource", datasource), "tables", "");
		return find(tables, "table", "") == null ? null : tables;
	}

	/**
	 * One binding holding the datasources and adapters of every binding, each named after its binding.
	 */
	private static Element mergedBinding(Document out, Element bindings)
	{
		Element merged = out.createElement("binding");
		merged.setAttribute("name", "*");
		List list = children(bindings);
		for (int i = 0; i < list.size(); i++)
		{
			Element binding = (Element) list.get(i);
			String[] tags = { "datasources", "adapters" };
			for (int j = 0; binding.getTagName().equals("binding") && j < tags.length; j++)
			{
				Element stored = find(binding, tags[j], "");
				Element copy = stored == null ? out.createElement(tags[j]) : (Element) out.importNode(stored, true);
				copy.setAttribute("name", binding.getAttribute("name"));
				merged.appendChild(copy);
			}
		}
		return merged;
	}

	/**
	 * Follows the path of request elements (tag and name) from base.
	 * 
	 * @return the last element; null when an unnamed one is missing and create is false
	 * @throws AcxClientNoSuchResourceException when a named one is missing and create is false
	 */
	private static Element walk(Element base, List path, boolean create) throws ResourceException
	{
		for (int i = 0; base != null && i < path.size(); i++)
		{
			Element step = (Element) path.get(i);
			String name = step.getAttribute("name");
			Element next = find(base, step.getTagName(), name);
			if (next == null && create)
			{
				next = (Element) base.appendChild(base.getOwnerDocument().createElement(step.getTagName()));
				if (name.length() > 0)
					next.setAttribute("name", name);
			}
			else if (next == null && name.length() > 0)
				throw noSuchResource(step.getTagName(), name);
			base = next;
		}
		return base;
	}

	/**
	 * Puts the given attributes (but action, and name once stored) on the stored element; each given child replaces the stored child of
	 * the same tag and name, other stored children stay.
	 */
	private static void merge(Element stored, Element given)
	{
		NamedNodeMap attributes = given.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
			if (!"action".equals(attributes.item(i).getNodeName()) && !("name".equals(attributes.item(i).getNodeName()) && stored.hasAttribute("name")))
				stored.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		List old = children(stored);
		List added = children(given);
		for (int i = 0; i < added.size(); i++)
		{
			Element child = (Element) added.get(i);
			Node copy = stored.getOwnerDocument().importNode(child, true);
			for (int j = 0; copy != null && j < old.size(); j++)
				if (matches((Element) old.get(j), child.getTagName(), child.getAttribute("name")))
				{
					stored.replaceChild(copy, (Node) old.remove(j));
					copy = null;
				}
			if (copy != null)
				stored.appendChild(copy);
		}
	}

	/**
	 * Same tag, and the same name ignoring case unless either has none.
	 */
	private static boolean matches(Element element, String tag, String name)
	{
		String own = element.getAttribute("name");
		return element.getTagName().equals(tag) && (name.length() == 0 || own.length() == 0 || own.equalsIgnoreCase(name));
	}

	private static Element find(Element parent, String tag, String name)
	{
		List list = children(parent);
		for (int i = 0; i < list.size(); i++)
			if (matches((Element) list.get(i), tag, name == null ? "" : name))
				return (Element) list.get(i);
		return null;
	}

	private static Element findAction(Element element)
	{
		List list = children(element);
		for (int i = 0; i < list.size(); i++)
		{
			Element child = (Element) list.get(i);
			Element found = child.hasAttribute("action") ? child : findAction(child);
			if (found != null)
				return found;
		}
		return null;
	}

	private static List children(Element parent)
	{
		List list = new ArrayList();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				list.add(n);
		return list;
	}

	/**
	 * A text form of an element that ignores attribute order and white space, for comparing configs.
	 */
	private static String canonical(Element element)
	{
		if (element == null)
			return "";
		List attributes = new ArrayList();
		for (int i = 0; i < element.getAttributes().getLength(); i++)
			attributes.add(element.getAttributes().item(i).getNodeName() + "=" + element.getAttributes().item(i).getNodeValue());
		Collections.sort(attributes);
		StringBuffer text = new StringBuffer(element.getTagName()).append(attributes).append('(');
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
			text.append(n.getNodeType() == Node.ELEMENT_NODE ? canonical((Element) n) : n.getNodeValue().trim());
		return text.append(')').toString();
	}

	private static Document newDocument() throws ResourceException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (Exception e)
		{
			throw new ResourceException("no XML parser: " + e);
		}
	}

	private Document load() throws ResourceException
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			stripWhiteSpace(doc.getDocumentElement());
			return doc;
		}
		catch (Exception e)
		{
			throw new ResourceException("cannot read server store " + file + ": " + e);
		}
	}

	private static void stripWhiteSpace(Node node)
	{
		for (Node n = node.getFirstChild(), next; n != null; n = next)
		{
			next = n.getNextSibling();
			if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().length() == 0)
				node.removeChild(n);
			else
				stripWhiteSpace(n);
		}
	}

	private void save(Document doc) throws ResourceException
	{
		try
		{
			file.getParentFile().mkdirs();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		}
		catch (Exception e)
		{
			throw new ResourceException("cannot write server store " + file + ": " + e);
		}
	}

	private static AcxClientNoSuchResourceException noSuchResource(String tag, String name)
	{
		return new AcxClientNoSuchResourceException("no " + tag + " named '" + name + "'");
	}
}
