/*
 * Gives the rest of the program one shared gateway for administering and querying a remote
 * machine's server through its resource adapter. Each operation builds a small XML request by
 * string concatenation and sends it over a connection. The useful part of the XML reply is then
 * picked out with a Jaxen XPath filter or converted to Castor objects such as Binding, Datasource,
 * Table and Authenticators. Admin requests borrow a pooled connection set to workspace and adapter
 * "acadmin" and return it in a finally block, while schema queries open a separate query
 * connection, keep it in the queryConnection field and close it afterwards. Checked failures are
 * logged and rethrown as ConnectionException.
 */
package com.melvatra.solution.connection;

import com.melvatra.adapter.AttuConnection;
import com.melvatra.adapter.AttuInteractionSpec;
import com.melvatra.adapter.core.CoreDomRecord;
import com.melvatra.adapter.core.CoreMappedRecord;
import com.melvatra.adapter.core.acp.AcpVerbPingResponse;
import com.melvatra.adapter.core.acp.AcxClientNoSuchResourceException;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Adapter;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.AdapterDef;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticator;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticators;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Binding;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Config;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasources;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Procedure;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Users;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Workspace;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.types.AuthenticatorType;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.UserProfile;
import com.melvatra.connect.common.infrastructure.workspace.UserProfileException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.preferences.MelvatraStudioPreferencePage;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.solution.model.objects.dataelement.DataElement;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.plugin.SolutionPlugin;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.resource.ResourceException;
import javax.resource.cci.Interaction;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;
import javax.resource.spi.ResourceAdapterInternalException;

import org.eclipse.core.runtime.IStatus;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerManager
{
	/**
	 * Tag and attribute names used by the DOM-walking helpers below when reading binding XML; they
	 * must match the element names the server writes in its binding replies.
	 */
	private static final String DATA_SOURCES = "datasources";
	private static final String DATA_SOURCE = "datasource";
	private static final String ADAPTERS = "adapters";
	private static final String ADAPTER = "adapter";
	private static final String NAME = "name";
	/**
	 * Fallback user profile name. Authenticators are read from and written to this profile when a
	 * caller passes no profile name, when the machine is not secured, or when the machine's own
	 * profile is not found on the server.
	 */
	private static final String DEFAULT_USER_NAME = "nav";

	/**
	 * Eagerly created single instance; the private constructor means getInstance always hands out
	 * this object, so the queryConnection field is shared by every caller of the class.
	 */
	private static ServerManager serverManager = new ServerManager();

	/**
	 *default port in case we won't get any.
	 */
	private static final int DEFAULT_PORT = 2551;

	/**
	 * Temporal binding name needed for the adapter.
	 */
	private static final String TEMP_BINDING_NAME = "SOLTMPBND";
	/**
	 * Temporal datasource name needed for the adapter.
	 */
	private static final String TEMP_DATASOURCE_NAME = "SOLTMPDS";

	/**
	 * This variable provides query task connection to machine
	 */
	private AdapterConnection queryConnection = null;

	/**
	 * Private constructor to prevent instantiation.
	 */
	private ServerManager()
	{
		// Do nothing
	}

	/**
	 * Getter for the instance.
	 * @return singleton object instance.
	 */
	public static ServerManager getInstance()
	{
		return serverManager;
	}

	/**
	 * Deletes the giver objectstore from the given machine.
	 * 
	 * @param machine The machine to delete the objectstore from.
	 * @param objectStoreName The name of the objectstore to delete.
	 * 
	 */
	public void deleteObjectStore(Machine machine, String objectStoreName)
			throws ConnectionException
	{
		// Declared outside the try so the finally block can tell whether a connection was actually
		// borrowed; it stays null when getAdminConnection itself throws.
		MachineConnection machineConnection = null;
		try
		{
			machineConnection = getAdminConnection(machine);

			// The object store name is placed inside a single-quoted attribute as it stands, so it
			// must not contain a single quote for the request to stay well-formed XML.
			Document request = XMLUtil
					.convertStringToDOM("<input>" + "<machine>"
							+ "<objectStoreReferences>"
							+ "<objectStoreReference name='" + objectStoreName
							+ "' action='delete'/>"
							+ "</objectStoreReferences>" + "</machine>"
							+ "</input>");

			// The filtered reply is not used; the call is made for its effect on the server, and a
			// server-side rejection reaches this method as a ResourceException.
			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement(), "//output//machine");

		}
		catch (XMLParsingException e)
		{
			// Each checked failure (parsing, XPath or resource adapter) is logged at ERROR level
			// and then wrapped, so callers only ever have to handle ConnectionException for these
			// cases.
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			// The borrowed connection goes back to the ConnectionManager pool whether the request
			// worked or not; without this step every failing call would keep a pooled connection
			// checked out.
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/**
	 * Asks WorkspaceManager for the host names answering on the given port and turns each one into
	 * a Machine whose name and IP address are both that host name and whose port is the one
	 * searched.
	 */
	public Machine[] getMachines(int port) throws ConnectionException
	{
		List hostNames = null;
		try
		{
			hostNames = WorkspaceManager.findMachines(port);
		}
		catch (WorkspaceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}

		// A null list from the search yields null, not an empty array, so callers must test for
		// both null and length zero; an empty list gives a zero-length array.
		if (hostNames == null)
		{
			return null;
		}

		Machine machines[] = new Machine[hostNames.size()];
		for (int i = 0; i < machines.length; i++)
		{
			machines[i] = new Machine();
			machines[i].setName((String) hostNames.get(i));
			// The discovered host name doubles as the address, so later connections reach the
			// machine by that name.
			machines[i].setIpAddress(machines[i].getName());
			machines[i].setPort(port);
		}

		return machines;
	}

	public Machine[] getMachines() throws ConnectionException
	{
		// Uses DEFAULT_PORT, 2551, as the port to search.
		return getMachines(DEFAULT_PORT);
	}

	/**
	 * Converts the son elements of each parent element of bindingElement into Castor objects of
	 * clazz. Elements that fail conversion are printed and skipped, so the list can be shorter
	 * than the number of elements.
	 */
	public List getRepeatedDataFromDOM(Element bindingElement, String parent,
			String son, Class clazz)
	{
		List datasources = new Vector();

		// getElementsByTagName searches every descendant at any depth in document order. For
		// example, two datasources elements holding three datasource children each yield a list of
		// six objects, in that order.
		NodeList datasourcesList = bindingElement.getElementsByTagName(parent);
		for (int i = 0; i < datasourcesList.getLength(); i++)
		{
			Element datasourcesElement = (Element) datasourcesList.item(i);

			NodeList datasourcesInternalList = datasourcesElement
					.getElementsByTagName(son);
			for (int j = 0; j < datasourcesInternalList.getLength(); j++)
			{
				Element datasourcesInternalElement = (Element) datasourcesInternalList
						.item(j);

				try
				{
					// Each child element is unmarshalled on its own into a new instance of clazz,
					// so one bad element does not stop the rest from being read.
					Object currDS = XMLUtil.convertDomToCastor(
							datasourcesInternalElement, clazz);
					datasources.add(currDS);
				}
				catch (XMLParsingException e)
				{
					e.printStackTrace();
				}

			}
		}
		return datasources;
	}

	public List getDsFromDOM(Element bindingElement)
	{
		// Collects every datasource under every datasources element as Datasource objects.
		return getRepeatedDataFromDOM(bindingElement, DATA_SOURCES,
				DATA_SOURCE,
				Datasource.class);
	}

	public List getAdaptersFromDOM(Element bindingElement)
	{
		// Collects every adapter under every adapters element as Adapter objects.
		return getRepeatedDataFromDOM(bindingElement, ADAPTERS, ADAPTER,
				Adapter.class);
	}

	/**
	 * Returns upper-cased names taken from the name attribute of datasources elements first and
	 * then adapters elements. For example, datasources named "nav" and adapters named "Nav" and
	 * "Other" give ["NAV", "OTHER"]. Only adapter names are checked against the list, so repeated
	 * datasources names are all kept.
	 */
	public List getBindingsFromDOM(Element bindingsElement)
	{

		// Get the names of the datasources elements
		NodeList bindingsInterList = bindingsElement
				.getElementsByTagName(DATA_SOURCES);

		List bindingsSet = new Vector();

		for (int i = 0; i < bindingsInterList.getLength(); i++)
		{
			Element bindingElement = (Element) bindingsInterList.item(i);
			bindingsSet.add(bindingElement.getAttribute(NAME).toUpperCase());
		}

		// Add the names of the adapters elements not already listed
		NodeList adaptersInterList = bindingsElement
				.getElementsByTagName(ADAPTERS);

		for (int i = 0; i < adaptersInterList.getLength(); i++)
		{
			Element bindingElement = (Element) adaptersInterList.item(i);

			String bindingName = bindingElement.getAttribute(NAME).toUpperCase();

			// Vector.contains compares with String.equals, which matches names case-insensitively
			// here only because both sides were upper-cased.
			if (!(bindingsSet.contains(bindingName)))
				bindingsSet.add(bindingName);

		}

		return bindingsSet;

	}

	/**
	 * Returns an array of bindings of the given machine.
	 * 
	 * @param machine The machine from which to get the bindings
	 * 
	 * @return The bindings of the machine
	 * 
	 * @throws ConnectionException On error
	 */
	public Element getBindings(Machine machine) throws ConnectionException
	{
		// Asks for every binding with name '*' and returns the first binding element inside the
		// bindings part of the reply, or null when the reply holds none.
		MachineConnection machineConnection = null;
		try
		{
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil
					.convertStringToDOM("<input>"
							+ "<machine>"
							+ "<bindings>"
							+ "<binding name='*' action='get'/>"
							+ "</bindings>" + "</machine>" + "</input>");

			// If the reply has no bindings element, executeRequest falls back to the reply root,
			// and the binding search below then covers the whole reply.
			Element response = executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),
					"//output//machine//bindings");

			NodeList bindingsList = response.getElementsByTagName("binding");
			// NodeList.item returns null for an index past the end, so an empty reply gives a null
			// result instead of an exception.
			return (Element) bindingsList.item(0);
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/**
	 * Return a binding of a machine by the name given.
	 * 
	 * @param machine - binding's machine.
	 * @param name - name of the binding.
	 * 
	 * @return A binding.
	 * 
	 * @throws ConnectionException On error.
	 */
	public Binding getBinding(Machine machine, String name)
			throws ConnectionException
	{
		Binding binding;
		MachineConnection machineConnection = null;
		try
		{
			// Fetches a single binding by exact request name and unmarshals the first binding
			// element of the reply into a Binding object.
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil
					.convertStringToDOM("<input><machine><bindings>"
							+ "<binding name='" + name
							+ "' action='get'/></bindings></machine></input>");

			Element response = executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),
					"//output" + "//machine" + "//bindings");
			NodeList bindingsList = response.getElementsByTagName("binding");
			// A reply without any binding element makes the method return null, so callers such as
			// getTables must test the result before use.
			if (bindingsList == null || bindingsList.getLength() == 0)
			{
				return null;
			}
			Element bindingElement = (Element) bindingsList.item(0);
			// Only the first binding element is converted; any further binding elements in the
			// reply are ignored.
			binding = (Binding) XMLUtil
					.convertDomToCastor(
							bindingElement,
							Binding.class);

		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}

		return binding;
	}

	/**
	 * Creates a binding on the given machine.
	 * 
	 * @param machine The machine on which to create the binding
	 * 
	 * @param name The name of the binding to create
	 * 
	 * @return An empty binding
	 * 
	 * @throws ConnectionException On error
	 */
	public Binding createBinding(Machine machine, String name)
			throws ConnectionException
	{
		Binding binding;
		MachineConnection machineConnection = null;
		try
		{
			// Sends a put carrying only the binding name, which creates a binding with no
			// datasources or adapters on the server.
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil
					.convertStringToDOM("<input>" + "<machine>" + "<bindings>"
							+ "<binding name='" + name
							+ "' action='put'/>" + "</bindings></machine>"
							+ "</input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement(), "//output//machine//bindings");
			// The returned Binding is built locally and holds only the name; nothing is read back
			// from the server.
			binding = new Binding();
			binding.setName(name);
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
		return binding;
	}

	/**
	 * Creates a binding on the given machine.
	 * 
	 * @param machine the machine on which to create the binding
	 * @param binding the binding object
	 * @return The given binding
	 * @throws ConnectionException On error
	 */
	public Binding createBinding(Machine machine, Binding binding)
			throws ConnectionException
	{

		MachineConnection machineConnection = null;
		try
		{
			// Sends the whole given Binding as a put, so the server's copy is replaced by the
			// client object's current datasources and adapters.
			machineConnection = getAdminConnection(machine);

			// The Castor object is marshalled to a string and parsed back so its root element can
			// be edited as DOM before it is wrapped in the request.
			Document bindingDoc = XMLUtil.convertStringToDOM(XMLUtil
					.convertCastorToString(binding));

			// The action attribute on the marshalled root tells the server to store this binding;
			// without it the element would carry no instruction.
			bindingDoc.getDocumentElement().setAttribute("action", "put");

			Document request = XMLUtil
					.convertStringToDOM("<input>"
							+ "<machine>"
							+ "<bindings>"
							+ XMLUtil.convertDomToString(bindingDoc
									.getDocumentElement(), true)
							+ "</bindings>" + "</machine>" + "</input>");

			// The reply is discarded; the caller gets back the same Binding object it passed in.
			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement(), "//output//machine//bindings");
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
		return binding;
	}

	/**
	 * Update a binding on the given machine.
	 * 
	 * @param machine the machine on which the binding is to be updated.
	 * @param binding the binding to be updated.
	 */
	public void updateBinding(Machine machine, Binding binding)
			throws ConnectionException
	{
		// An update is the same put request as a create, so calling it for a binding that does not
		// exist yet creates it.
		createBinding(machine, binding);
	}

	/**
	 * Deletes a binding from the machine.
	 * 
	 * @param machine The machine from which to delete the binding
	 * 
	 * @param name The name of the binding to delete
	 * 
	 * @throws ConnectionException On error
	 */
	public void deleteBinding(Machine machine, String name)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Sends a delete for the named binding; the reply is not examined beyond any
			// ResourceException the interaction raises.
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil
					.convertStringToDOM("<input><machine><bindings>"
							+ "<binding name='" + name
							+ "' action='delete'/></bindings></machine></input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement(), "//output//machine//bindings");

		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deleteTempBinding(Machine machine) throws ConnectionException
	{
		// Removes the binding named by TEMP_BINDING_NAME, "SOLTMPBND".
		deleteBinding(machine, TEMP_BINDING_NAME);
	}

	/**
	 * Returns the datasources of the given binding.
	 * 
	 * @param machine The machine from which to get the datasource
	 * 
	 * @param binding The binding to which the datasource belongs
	 * 
	 * @return The datasources that belong to the given binding
	 * 
	 * @throws ConnectionException On error
	 */
	public Datasource[] getDatasources(Machine machine, Binding binding)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Fetches the named binding and reads only the name and type of each datasource;
			// Config and other fields of the returned Datasource objects stay unset.
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil
					.convertStringToDOM("<input>"
							+ "<machine>"
							+ "<bindings>"
							+ "<binding name='"
							+ binding.getName()
							+ "' action='get'/>"
							+ "</bindings>"
							+ "</machine>"
							+ "</input>");

			Element response = executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),
					"//output//machine//bindings//binding//datasources");

			// The owner comes from the name attribute of the datasources element, which the
			// requests built in this class set to the binding name. If no datasources element is
			// found, the filter falls back to the reply root and both the owner and the datasource
			// search use that root instead.
			String owner = response.getAttribute(NAME);

			NodeList datasourcesList = response
					.getElementsByTagName("datasource");
			// The array length equals the number of datasource elements found, so a binding
			// without datasources gives a zero-length array.
			Datasource[] datasources = new Datasource[datasourcesList
					.getLength()];
			for (int i = 0; i < datasourcesList.getLength(); i++)
			{
				Element datasourceElement = (Element) datasourcesList.item(i);

				datasources[i] = new Datasource();
				datasources[i].setName(datasourceElement.getAttribute(NAME));
				datasources[i].setType(datasourceElement.getAttribute("type"));
				datasources[i].setOwner(owner);
			}

			return datasources;
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public Datasource getDatasource(Machine machine, Binding binding, String name)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Fetches the whole binding and scans its datasources for a case-insensitive name
			// match, returning a fully unmarshalled copy of the first match or null if none
			// matches.
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<bindings>" + "<binding name='" + binding.getName()
					+ "' action='get'/>" + "</bindings>" + "</machine>"
					+ "</input>");

			Element response = executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),
					"//output//machine//bindings//binding//datasources");

			NodeList datasourcesList = response
					.getElementsByTagName("datasource");
			for (int i = 0; i < datasourcesList.getLength(); i++)
			{
				Element datasourceElement = (Element) datasourcesList.item(i);

				String dsName = datasourceElement.getAttribute("name");
				// equalsIgnoreCase means "soltmpds" and "SOLTMPDS" count as the same datasource,
				// matching the case-insensitive checks in createDatasource and deleteDatasource.
				if (dsName.equalsIgnoreCase(name))
				{
					Datasource datasource = new Datasource();
					// This overload fills the Datasource instance given to it instead of creating
					// a new one.
					XMLUtil.convertDomToCastor(datasourceElement, datasource);
					return datasource;
				}
			}

			return null;
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public String[] getTables(Machine machine, DataElement dataElement)
			throws ConnectionException
	{
		// Lists the tables reachable through a DataElement's connection settings. It adds a
		// temporary datasource to binding "NAV", optionally adds a datasource authenticator for
		// it, queries the schema, and in the finally block removes both again.
		Binding binding = null;
		String dsName = TEMP_DATASOURCE_NAME;

		String usernameToUse;

		try
		{
			// The binding name "NAV" is passed literally; any exception from the lookup, checked
			// or unchecked, is replaced by a message that names the machine.
			binding = getBinding(machine, "NAV");
			usernameToUse = DEFAULT_USER_NAME;
		}
		catch (Exception e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(Messages
					.getString("ServerManager.CANNOT_FIND_BINDING_NAV")
					+ machine.getName());
		}
		// A missing binding is reported the same way as a failed lookup, so callers see one
		// message for both cases.
		if (binding == null)
		{
			throw new ConnectionException(Messages
					.getString("ServerManager.CANNOT_FIND_BINDING_NAV")
					+ machine.getName());
		}

		try
		{
			// Make sure datasource name is unique, and if it's not create it
			// with different name
			int i = 0;
			// Finds an unused temporary name. If "SOLTMPDS" and "SOLTMPDS1" already exist, the
			// probe for "SOLTMPDS2" returns null and that name is used; each probe is a full admin
			// round trip.
			Datasource datasource = getDatasource(machine, binding, dsName);
			while (datasource != null)
			{
				dsName = TEMP_DATASOURCE_NAME + String.valueOf(++i);
				datasource = getDatasource(machine, binding, dsName);
			}
			// createDatasource adds the datasource to the Binding object fetched above and pushes
			// the whole binding back to the server with a put.
			datasource = createDatasource(machine, binding, dsName, dataElement
					.getDataElementType(), dataElement.getConfigFromMap(),
					dataElement.getOwnerName());

			// The authenticator goes to the machine's own user profile only when the server
			// confirms that profile exists; otherwise usernameToUse stays "nav".
			if (dataElement.getUsername() != null)
			{
				if (isUserProfileExist(machine, machine.getUserProfile()))
				{
					usernameToUse = machine.getUserProfile();
				}
				addAuthenticator(machine, usernameToUse, dsName, dataElement);
			}

			// The query runs against the temporary datasource by name, and the DataElement's owner
			// decides whether table names come back with an owner prefix.
			return getQueryTables(machine, datasource.getName(), dataElement
					.getOwnerName());

		}
		catch (ConnectionException e)
		{
			// Only ConnectionException is rewrapped here; an unchecked exception passes through
			// unchanged, and the finally block still runs in both cases.
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			// Cleanup runs even when creation or the query failed. It uses the same dsName and
			// usernameToUse that were set above, so it removes exactly what was added. An
			// exception thrown here replaces any exception already leaving the try block.
			deleteDatasource(machine, binding, dsName);
			if (dataElement.getUsername() != null)
			{
				removeAuthenticator(machine, usernameToUse, dsName);
			}
		}
	}

	public Table[] getTables(Machine machine, DataElement dataElement,
			String[] tableNames) throws ConnectionException
	{
		// Same temporary-datasource sequence as the DataElement overload above, but it fetches
		// full Table definitions for the given names instead of listing table names.
		Binding binding = null;
		String dsName = TEMP_DATASOURCE_NAME;

		String usernameToUse;

		try
		{
			binding = getBinding(machine, "NAV");
			usernameToUse = DEFAULT_USER_NAME;
		}
		catch (Exception e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(Messages
					.getString("ServerManager.CANNOT_FIND_BINDING_NAV")
					+ machine.getName());
		}
		if (binding == null)
		{
			throw new ConnectionException(Messages
					.getString("ServerManager.CANNOT_FIND_BINDING_NAV")
					+ machine.getName());
		}

		try
		{
			// Make sure datasource name is unique, and if it's not create it
			// with different name
			int i = 0;
			Datasource datasource = getDatasource(machine, binding, dsName);
			while (datasource != null)
			{
				dsName = TEMP_DATASOURCE_NAME + String.valueOf(++i);
				datasource = getDatasource(machine, binding, dsName);
			}
			datasource = createDatasource(machine, binding, dsName, dataElement
					.getDataElementType(), dataElement.getConfigFromMap(),
					dataElement.getOwnerName());

			if (dataElement.getUsername() != null)
			{
				if (isUserProfileExist(machine, machine.getUserProfile()))
				{
					usernameToUse = machine.getUserProfile();
				}
				addAuthenticator(machine, usernameToUse, dsName, dataElement);
			}

			// Returns null, not a shorter array, when any of the requested tables is not found.
			return getQueryTables(machine, datasource.getName(), tableNames,
					dataElement.getOwnerName());

		}
		catch (ConnectionException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			deleteDatasource(machine, binding, dsName);
			if (dataElement.getUsername() != null)
			{
				removeAuthenticator(machine, usernameToUse, dsName);
			}
		}
	}

	public Table getTable(Machine machine, DataElement dataElement,
			String tableName) throws ConnectionException
	{
		// Wraps one name in an array; the result is null when the table is missing, because the
		// array query then returns null.
		Table[] ret = getTables(machine, dataElement, new String[] { tableName });
		return ((ret != null && ret.length > 0) ? ret[0] : null);
	}

	public void deleteDatasource(Machine machine, Binding binding,
			String datasourceName) throws ConnectionException
	{
		// Edits the Binding object locally and then pushes the whole binding back with a put. A
		// binding with no datasources list gets an empty one attached first.
		Datasources dsList = binding.getDatasources();

		if (dsList == null)
		{
			dsList = new Datasources();
			dsList.setName(binding.getName());
			binding.setDatasources(dsList);
		}

		// The rebuilt list carries the binding name, as createDatasource does for a new list, and
		// keeps every entry whose name differs ignoring case. Every matching entry is dropped, not
		// just the first.
		Datasources newDsList = new Datasources();
		newDsList.setName(binding.getName());

		for (int i = 0; i < dsList.getDatasourceCount(); i++)
		{

			Datasource ds = dsList.getDatasource(i);

			if (!ds.getName().equalsIgnoreCase(datasourceName))
			{
				newDsList.addDatasource(ds);
			}
		}

		binding.setDatasources(newDsList);
		// The binding is pushed even when nothing matched, so the server's copy is reset to the
		// client object's current state.
		updateBinding(machine, binding);
	}

	/**
	 * Creates a datasource within a binding.
	 * 
	 * @param machine the machine on which the datasource will run.
	 * @param binding The given binding to which the datasource belongs.
	 * @param name The name of the datasource to create
	 * @param type Thetype of the datasource (CISAM,SAP,DB2 etc.)
	 * @param config The config found in dataElement map
	 * @param owner The owner of the datasource...
	 * @return The created datasource
	 * @throws ConnectionException On error.
	 */
	public Datasource createDatasource(Machine machine, Binding binding,
			String name, String type, Config config, String owner)
			throws ConnectionException
	{
		// Builds the Datasource from the given values, stores it in the Binding object and pushes
		// the whole binding to the server.
		Datasource datasource = new Datasource();
		datasource.setName(name);
		datasource.setType(type);
		datasource.setConfig(config);
		datasource.setOwner(owner);

		Datasources dsList = binding.getDatasources();

		if (dsList == null)
		{
			dsList = new Datasources();
			dsList.setName(binding.getName());
			binding.setDatasources(dsList);
		}

		// Warning !!!
		// In order to prevent unwanted behavior - we make sure the datasource
		// isn't already in the list - if it is - replace it.
		int idx = 0;
		// Stops at the first case-insensitive match. For example, with [A, soltmpds, B] and name
		// "SOLTMPDS" the loop stops at idx 1, that entry is removed, and the new one is appended,
		// giving [A, B, SOLTMPDS].
		for (idx = 0; idx < dsList.getDatasourceCount(); idx++)
		{
			Datasource ds = dsList.getDatasource(idx);
			if (ds.getName().equalsIgnoreCase(name))
			{
				break;
			}
		}
		// When no entry matched, idx equals the count and nothing is removed.
		if (idx < dsList.getDatasourceCount())
		{
			dsList.removeDatasource(idx);
		}

		dsList.addDatasource(datasource);
		updateBinding(machine, binding);
		return datasource;
	}

	public String[] getTables(Machine machine, Binding binding,
			Datasource datasource, String owner) throws ConnectionException
	{

		// Relational datasource types are listed through the query adapter's schema request; all
		// other types are listed from the admin binding definition. getDataSourceInfoByType must
		// know the type, since its result is used without a null test.
		if (SolutionPlugin.getDefault().getDataSourceInfoByType(
				datasource.getType()).isRelational())
			return getQueryTables(machine, datasource.getName(), owner);
		else
			return getAdminTables(machine, binding.getName(), datasource
					.getName());
	}

	public Table getTable(Machine machine, Binding binding,
			Datasource datasource, String tableName) throws ConnectionException
	{

		// The owner is passed as null, so any owner prefix is taken from tableName itself; for
		// example "HR.EMP" is split into owner "HR" and table "EMP".
		if (SolutionPlugin.getDefault().getDataSourceInfoByType(
				datasource.getType()).isRelational())
			return getQueryTable(machine, datasource.getName(), tableName, null);
		else
			return getAdminTable(machine, binding.getName(),
					datasource.getName(), tableName);
	}

	public Table getCDCTable(Machine machine, Binding binding,
			Datasource datasource, String tableName) throws ConnectionException
	{

		// Always uses the query adapter's schema request, whatever the datasource type; the
		// binding argument is not used.
		return getQueryTable(machine, datasource.getName(), tableName, null);
	}

	public Table getTable(Machine machine, String binding, String datasource,
			String datasourceType, String tableName) throws ConnectionException
	{

		// String form of the type dispatch above, for callers that hold only names instead of
		// Binding and Datasource objects.
		if (SolutionPlugin.getDefault().getDataSourceInfoByType(datasourceType)
				.isRelational())
			return getQueryTable(machine, datasource, tableName, null);
		else
			return getAdminTable(machine, binding, datasource, tableName);
	}

	public Table getCDCTable(Machine machine, String binding, String datasource,
			String datasourceType, String tableName) throws ConnectionException
	{

		// Same as the object variant: query path only, with the binding and type arguments not
		// used.
		return getQueryTable(machine, datasource, tableName, null);
	}

	/**
	 * Returns a list of the datasource's tables.
	 * 
	 * @param machine The machine from which to get the tables
	 * 
	 * @param datasource The datasource from which the tables belong
	 * 
	 * @return The datasource tables, or an empty list if the datasource doesn't have
	 * tables
	 * 
	 * @throws ConnectionException On error
	 */
	private String[] getQueryTables(Machine machine, String datasource,
			String owner) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		Document request = null;
		try
		{
			// The query connection is not borrowed from ConnectionManager. getQueryConnection
			// opens a new AdapterConnection and stores it in the queryConnection field, which the
			// finally block closes.
			machineConnection = getQueryConnection(machine);

			// A non-blank owner adds an owner attribute to the schema request, so the server lists
			// only that owner's tables.
			if (owner != null && owner.trim().length() > 0)
			{
				request = XMLUtil
						.convertStringToDOM("<getSchema type='tables' datasource='"
								+ datasource
								+ "' owner='"
								+ owner
								+ "' tableType='table' nativeTables='true'/>");
			}
			else
			{
				request = XMLUtil
						.convertStringToDOM("<getSchema type='tables' datasource='"
								+ datasource
								+ "' tableType='table' nativeTables='true'/>");

			}
			// Every table element anywhere under a schema element in the reply is returned; no
			// match gives an empty iterator, which gives an empty array.
			Iterator tablesIterator = executeQueryTablesRequest(
					machineConnection.getConnection(), request
							.getDocumentElement(), "//schema//table");

			Vector tablesVector = new Vector();
			while (tablesIterator.hasNext())
			{
				Element tableElement = (Element) tablesIterator.next();
				String tableOwner = tableElement.getAttribute("owner");
				// Decides how each name is written. With owner blank and a table owned by "SYS"
				// named "T1", the entry is "SYS.T1". With owner "SYS" passed in, it is "T1". A
				// table with an empty owner is always just its name.
				if (tableOwner == null || tableOwner.trim().length() == 0)
				{
					// Just use the table name without owner prefix.
					tablesVector.add(tableElement.getAttribute("name"));
				}
				else
				{
					if (owner != null && owner.trim().length() != 0)
					{
						// owner was explicitly specified by the caller.
						tablesVector.add(tableElement.getAttribute("name"));
					}
					else
					{
						// owner wasn't specified by the caller, and it isn't
						// empty for this table; let's prefix the owner name
						// for this table.
						tablesVector.add(tableElement.getAttribute("owner")
								+ "." + tableElement.getAttribute("name"));
					}
				}
			}
			// Copies the names into an array in the order the server returned them.
			String[] tables = new String[tablesVector.size()];
			int i = 0;
			for (Iterator iter = tablesVector.iterator(); iter.hasNext();)
			{
				tables[i++] = (String) iter.next();
			}
			return tables;
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			// Closes the AdapterConnection held in the shared field, which is the one opened by
			// getQueryConnection at the start of this call when that step succeeded.
			if (queryConnection != null)
			{
				queryConnection.close();
			}
		}
	}

	public Table getQueryTable(Machine machine,
			String datasource, String tableName, String owner)
			throws ConnectionException
	{
		// Fetches one table definition through the query adapter. The owner comes either from the
		// caller or from an "OWNER." prefix on the table name, and the returned table is named to
		// match how the caller wrote it.
		Table table;
		MachineConnection machineConnection = null;
		try
		{
			machineConnection = getQueryConnection(machine);

			// table can be either physical single name - or may be fully
			// qualified name with owner and table names.
			// In order to pass the table name to the adapter query we'll have
			// to extract the owner and the table name from the given name.
			String tOwner = null;
			String tName = null;
			boolean isExplicitOwner = false;
			if (owner == null || owner.trim().length() == 0)
			{
				// Given owner was not explicitly specified in the call to the
				// method so we first check whether there is an owner prefix in
				// the given table name.
				int iDot = tableName.indexOf(".");
				// Only the first dot splits the name, so "A.B.C" gives owner "A" and table "B.C".
				if (iDot >= 0)
				{
					tOwner = tableName.substring(0, iDot);
					tName = tableName.substring(iDot + 1);
					isExplicitOwner = true;
				}
				else
				{
					tName = tableName;
				}
			}
			else
			{
				// Caller explicitly specified the owner so we'll use it.
				tOwner = owner;
				tName = tableName;
			}
			Document tableRequest = null;
			// With an owner, the request adds an owner attribute; otherwise only the datasource
			// and table name are sent.
			if (tOwner != null)
				tableRequest = XMLUtil
						.convertStringToDOM("<getSchema type='nativeCDCTable' datasource='"
								+ datasource
								+ "' owner='"
								+ tOwner
								+ "' table='"
								+ tName + "'/>");
			else
				tableRequest = XMLUtil
						.convertStringToDOM("<getSchema type='nativeCDCTable' datasource='"
								+ datasource + "' table='" + tName + "'/>");
			Iterator tablesIterator = executeQueryTablesRequest(machineConnection
					.getConnection(),
					tableRequest.getDocumentElement(), "//schema//table");

			// A reply without a table element gives null, not an exception.
			if (!tablesIterator.hasNext())
			{
				return null;
			}

			Element tableResponse = (Element) tablesIterator.next();
			table = (Table) XMLUtil
					.convertDomToCastor(
							tableResponse,
							Table.class);
			// The table is stamped with the datasource name it was requested from.
			table.setDatasource(datasource);

			// Table name should not have owner prefix if it wasn't explicitly
			// specified.
			int dotIndex = table.getName().indexOf(".");
			// Strips the first prefix from the name the server returned. For input "HR.EMP" with
			// no owner, a reply named "HR.EMP" becomes "EMP" here and then "HR.EMP" again below;
			// with owner "HR" passed and input "EMP", the result stays "EMP".
			if (dotIndex >= 0)
			{
				table.setName(table.getName().substring(dotIndex + 1));
			}
			if (isExplicitOwner)
			{
				table.setName(tOwner + "." + table.getName());
			}

		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (queryConnection != null)
			{
				queryConnection.close();
			}
		}
		return table;
	}

	/**
	 * This method is responsible to give table list,per table names.
	 * @param machine
	 * @param datasource
	 * @param tableNames
	 * @param owner
	 * @return table list according to given names.
	 * @throws ConnectionException
	 */

	public Table[] getQueryTables(Machine machine, String datasource,
			String[] tableNames, String owner) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// One query connection serves every name in the array, and it is closed once in the
			// finally block.
			machineConnection = getQueryConnection(machine);

			// One slot per requested name; the result is filled in the same order as tableNames.
			Table[] tables = new Table[tableNames.length];

			Document tableRequest = null;
			for (int i = 0; i < tableNames.length; i++)
			{
				// table can be either physical single name - or may be fully
				// qualified name with owner and table names.
				// In order to pass the table name to the adapter query we'll
				// have to extract the owner and the table name from the given
				// name.
				String tOwner = null;
				String tName = null;
				boolean isExplicitOwner = false;				
				if (owner == null || owner.trim().length() == 0)
				{
					// Given owner was not explicitly specified in the call to
					// the method so we first check whether there is an owner
					// prefix in the given table name.
					int iDot = tableNames[i].indexOf(".");
					if (iDot >= 0)
					{
						tOwner = tableNames[i].substring(0, iDot);
						tName = tableNames[i].substring(iDot + 1);
						isExplicitOwner = true;
					}
					else
					{
						tName = tableNames[i];
					}
				}
				else
				{
					// Caller explicitly specified the owner so we'll use it.
					tOwner = owner;
					tName = tableNames[i];
				}
				// Unlike the single-table variant, a blank owner string is treated like no owner
				// here, so no owner attribute is sent for it.
				if (tOwner != null && tOwner.trim().length() != 0)
				{
					tableRequest = XMLUtil
							.convertStringToDOM("<getSchema type='nativeCDCTable' datasource='"
									+ datasource
									+ "' table='"
									+ tName
									+ "' owner='" + tOwner + "'/>");
				}
				else
				{
					tableRequest = XMLUtil
							.convertStringToDOM("<getSchema type='nativeCDCTable' datasource='"
									+ datasource + "' table='" + tName + "'/>");
				}

				Iterator tablesIterator = executeQueryTablesRequest(
						machineConnection.getConnection(), tableRequest
								.getDocumentElement(), "//schema//table");

				if (!tablesIterator.hasNext())
				{
					// One missing table makes the whole call return null, and any tables already
					// fetched are dropped; the finally block still closes the connection.
					return null;
				}

				Element tableResponse = (Element) tablesIterator.next();
				tables[i] = (Table) XMLUtil
						.convertDomToCastor(
								tableResponse,
								Table.class);
				tables[i].setDatasource(datasource);

				// Table name should not have owner prefix if it wasn't
				// explicitly specified.
				int dotIndex = tables[i].getName().indexOf(".");
				if (dotIndex >= 0)
				{
					tables[i].setName(tables[i].getName().substring(dotIndex + 1));
				}
				if (isExplicitOwner)
				{
					tables[i].setName(tOwner + "." + tables[i].getName());
				}
			}
			return tables;
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (queryConnection != null)
			{
				queryConnection.close();
			}
		}
	}

	/**
	 * Returns a list of the datasource's tables.
	 * 
	 * @param machine The machine from which to get the tables
	 * 
	 * @param binding The binding to which the datasource belongs
	 * 
	 * @param datasource The datasource from which the tables belong
	 * 
	 * @return The datasource tables, or an empty list if the datasource doesn't have
	 * tables
	 * 
	 * @throws ConnectionException On error
	 */

	public String[] getAdminTables(Machine machine, String binding,
			String datasource) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Lists tables from the admin view of the binding. The datasources element is named
			// after the binding, as elsewhere in this class.
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil
					.convertStringToDOM("<input>"
							+ "<machine>"
							+ "<bindings>"
							+ "<binding name='"
							+ binding
							+ "'>"
							+ "<datasources name='"
							+ binding
							+ "'>"
							+ "<datasource name='"
							+ datasource
							+ "'>"
							+ "<tables action='get'/>"
							+ "</datasource>"
							+ "</datasources>"
							+ "</binding>"
							+ "</bindings>" + "</machine>" + "</input>");

			Element response = executeAdminRequest(machineConnection
					.getConnection(),
					request.getDocumentElement(),
					"//output//machine//bindings//binding//datasources//datasource//tables");

			// Reads the name attribute of every table element under the tables part of the reply,
			// in document order; a datasource without tables gives a zero-length array.
			NodeList tablesList = response.getElementsByTagName("table");
			int size = tablesList.getLength();
			String tables[] = new String[size];
			for (int i = 0; i < size; i++)
			{
				Element tableElement = (Element) tablesList.item(i);

				tables[i] = tableElement.getAttribute(NAME);

			}

			return tables;
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			// ResourceException is wrapped here without being logged, unlike the other catch
			// blocks in this class.
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/**
	 * Returns a list of the datasource's procedures.
	 * 
	 * @param machine The machine from which to get the procedures
	 * 
	 * @param binding The binding to which the datasource belongs
	 * 
	 * @param datasource The datasource from which the procedures belong
	 * 
	 * @return The datasource procedures, or an empty list if the datasource
	 * doesn't have procedures
	 * 
	 * @throws ConnectionException On error
	 */
	public String[] getAdminProcedures(Machine machine, String binding,
			String datasource) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Same request shape as getAdminTables, asking for procedures instead of tables.
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<bindings>" + "<binding name='" + binding + "'>"
					+ "<datasources name='" + binding + "'>"
					+ "<datasource name='" + datasource + "'>"
					+ "<procedures action='get'/>" + "</datasource>"
					+ "</datasources>" + "</binding>" + "</bindings>"
					+ "</machine>" + "</input>");

			Element response = executeAdminRequest(machineConnection
					.getConnection(),
					request.getDocumentElement(),
					"//output" + "//machine" + "//bindings" + "//binding"
							+ "//datasources" + "//datasource" + "//procedures");

			NodeList proceduresList = response
					.getElementsByTagName("procedure");
			// One entry per procedure element in the reply; none gives a zero-length array.
			String[] procedures = new String[proceduresList.getLength()];
			for (int i = 0; i < proceduresList.getLength(); i++)
			{
				Element procedureElement = (Element) proceduresList.item(i);

				procedures[i] = procedureElement.getAttribute(NAME);
			}

			return procedures;
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/**
	 * Returns a table from the datasource.
	 * 
	 * @param machine The machine form which to get the table
	 * 
	 * @param binding The binding to which the datasource belong
	 * 
	 * @param datasource The datasource from which to get the table
	 * 
	 * @param tableName The name of the table
	 * 
	 * @return The table
	 * 
	 * @throws ConnectionException On error
	 */
	private Table getAdminTable(Machine machine, String binding,
			String datasource, String tableName) throws ConnectionException
	{
		Table table;
		MachineConnection machineConnection = null;
		try
		{
			// Fetches one table definition from the admin view of the binding and unmarshals it
			// into a Table.
			machineConnection = getAdminConnection(machine);

			Document tableRequest = XMLUtil
					.convertStringToDOM("<input>" + "<machine>" + "<bindings>"
							+ "<binding name='" + binding + "'>"
							+ "<datasources name='" + binding + "'>"
							+ "<datasource name='" + datasource + "'>"
							+ "<tables>" + "<table name='" + tableName
							+ "' action='get'/>" + "</tables>"
							+ "</datasource>" + "</datasources>"
							+ "</binding>" + "</bindings>" + "</machine>"
							+ "</input>");

			// When the reply has no table element, the filter falls back to the reply root, and
			// that root is what the conversion below receives.
			Element tableResponse = executeAdminRequest(machineConnection
					.getConnection(),
					tableRequest.getDocumentElement(),
					"//output" + "//machine" + "//bindings" + "//binding"
							+ "//datasources" + "//datasource" + "//tables"
							+ "//table");

			table = (Table) XMLUtil
					.convertDomToCastor(
							tableResponse,
							Table.class);
			// The table is stamped with the datasource name given by the caller.
			table.setDatasource(datasource);

		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}

		return table;
	}

	/**
	 * Deletes the given table.
	 * 
	 * @param machine The machine from which to delete the table
	 * 
	 * @param binding The binding to which the table's datasource belongs
	 * 
	 * @param datasource The datasource from which to delete the table
	 * 
	 * @param tableName The name of the table to delete
	 * 
	 * @throws ConnectionException On error
	 */
	public void deleteTable(Machine machine, String binding, String datasource,
			String tableName) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Sends a delete for one table nested inside its binding, datasources and datasource
			// elements; the names must match what the server holds.
			machineConnection = getAdminConnection(machine);

			Document tableRequest = XMLUtil
					.convertStringToDOM("<input>" + "<machine>" + "<bindings>"
							+ "<binding name='" + binding + "'>"
							+ "<datasources name='" + binding + "'>"
							+ "<datasource name='" + datasource + "'>"
							+ "<tables>" + "<table name='" + tableName
							+ "' action='delete'/>" + "</tables>"
							+ "</datasource>" + "</datasources>"
							+ "</binding>" + "</bindings>" + "</machine>"
							+ "</input>");

			// no response is expected
			executeAdminRequest(machineConnection.getConnection(), tableRequest
					.getDocumentElement(), "//output//machine");
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/**
	 * Deletes the given procedure.
	 * 
	 * @param machine The machine from which to delete the procedure
	 * 
	 * @param binding The binding to which the procedure's datasource belongs
	 * 
	 * @param datasource The datasource from which to delete the procedure
	 * 
	 * @param procedureName The name of the procedure to delete
	 * 
	 * @throws ConnectionException On error
	 */
	public void deleteProcedure(Machine machine, String binding,
			String datasource, String procedureName) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Same nested delete as deleteTable, but for a procedure element.
			machineConnection = getAdminConnection(machine);

			Document procedureRequest = XMLUtil
					.convertStringToDOM("<input>" + "<machine>" + "<bindings>"
							+ "<binding name='" + binding + "'>"
							+ "<datasources name='" + binding + "'>"
							+ "<datasource name='" + datasource + "'>"
							+ "<procedures>" + "<procedure name='"
							+ procedureName + "' action='delete'/>"
							+ "</procedures>" + "</datasource>"
							+ "</datasources>" + "</binding>" + "</bindings>"
							+ "</machine>" + "</input>");

			// no response is expected
			executeAdminRequest(machineConnection.getConnection(),
					procedureRequest.getDocumentElement(), "//output//machine");
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deployWorkspace(Machine machine, Workspace workspace)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Deploys a workspace into the machine's active daemon, which is found with a ping.
			// The daemon's current definition is fetched, the workspace entry with the same name
			// is replaced in its workspaces element, that element is sent back with a put, and the
			// server is told to reload its configuration.
			machineConnection = getAdminConnection(machine);
			AcpVerbPingResponse pingResponse = machineConnection
					.getConnection().ping();

			// The ping's auxiliary info is used as the active daemon's name; null means no daemon
			// is active and stops the deployment with its own message.
			String activeDaemon = pingResponse.getAuxiliaryInfo();
			if (activeDaemon == null)
			{
				throw new ConnectionException(
						Messages.getString("ServerManager.NO_ACTIVE_DAEMON")); //$NON-NLS-1$
			}

			// Get the workspaces element of the daemon.
			Document request = XMLUtil
					.convertStringToDOM("<input>" + "<machine>" + "<daemons>"
							+ "<daemon name='" + activeDaemon
							+ "' action='get'/>" + "</daemons>" + "</machine>"
							+ "</input>");

			// The XPath predicate compares the daemon name exactly, so it must be written just as
			// the ping reported it.
			Element daemonElement = executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),
					"//output//machine//daemons//daemon[@name='" + activeDaemon
							+ "']");

			daemonElement.setAttribute("action", "put");
			Element workspaces = (Element) daemonElement
					.getElementsByTagName("workspaces").item(0);

			// Check whether there is already a workspace with this name.
			NodeList workspacesList = workspaces
					.getElementsByTagName("workspace");
			Element workspaceElement = null;
			// Workspace names are matched ignoring case, and only the first match is removed
			// before the new one is added.
			for (int i = 0; i < workspacesList.getLength(); i++)
			{
				Element ws = (Element) workspacesList.item(i);
				String nm = ws.getAttribute("name");
				if (nm != null && nm.equalsIgnoreCase(workspace.getName()))
				{
					workspaceElement = ws;
					break;
				}
			}

			if (workspaceElement != null)
			{
				workspaces.removeChild(workspaceElement);
			}

			// The placeholder is created in the reply's own document, because DOM appendChild
			// rejects a node that belongs to a different document.
			workspaceElement = workspaces.getOwnerDocument().createElement("workspace");
			XMLUtil.convertCastorToDom(workspace, workspaceElement);
			// convertCastorToDom writes the marshalled workspace as a child of the placeholder;
			// appending that first child moves the workspace element into workspaces, and the
			// placeholder is not sent.
			workspaces.appendChild(workspaceElement.getFirstChild());

			request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<daemons>" + "<daemon name='" + activeDaemon + "' action='put'>"
					+ XMLUtil.convertDomToString(workspaces, true) + "</daemon>"
					+ "</daemons>" + "</machine>" + "</input>");

			// Only the updated workspaces element is sent inside the daemon put, with no reply
			// filter.
			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement());

			// The reload runs on a second connection borrowed inside reloadConfiguration while
			// this admin connection is still held; this one is returned in the finally block
			// afterwards.
			reloadConfiguration(machine);

		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (DOMException e)
		{
			// DOMException is unchecked, but catching it turns DOM editing errors into
			// ConnectionException like the other failures.
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deployBinding(Machine machine, Binding binding)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			machineConnection = getAdminConnection(machine);

			// A scratch document is needed as the owner of the placeholder element that Castor
			// marshals the binding into.
			Document doc = XMLUtil.newDomDocument();
			Element bElement = doc.createElement("binding");
			XMLUtil.convertCastorToDom(binding, bElement);

			// The marshalled binding is the placeholder's first child; that child, not the
			// placeholder, is sent.
			Element bindingElement = (Element) bElement.getFirstChild();
			bindingElement.setAttribute("action", "put");

			Document request = XMLUtil
					.convertStringToDOM("<input>" + "<machine>" + "<bindings>"
							+ XMLUtil.convertDomToString(bindingElement, true)
							+ "</bindings>" + "</machine>" + "</input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement());

			// Deploying a binding also triggers a configuration reload on the server.
			reloadConfiguration(machine);

		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (DOMException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deployDatasource(Machine machine, Binding binding,
			Datasource datasource) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Inserts or replaces one datasource. The current binding is fetched, the datasource
			// is edited into the fetched copy, and the whole binding is sent back with a put.
			machineConnection = getAdminConnection(machine);

			Document doc = XMLUtil.newDomDocument();

			// Get current bindings
			Document request = XMLUtil
					.convertStringToDOM("<input>"
							+ "<machine>"
							+ "<bindings>"
							+ "<binding name='"
							+ binding.getName()
							+ "' action='get'/>"
							+ "</bindings>"
							+ "</machine>"
							+ "</input>");

			Element responseElement = executeAdminRequest(
					machineConnection.getConnection(), request
							.getDocumentElement(),
					"//output//machine//bindings//binding");

			// The reply element is deep-copied into the scratch document so that it and the new
			// elements created from doc share one owner document and can be joined.
			Element bindingElement = (Element) doc.importNode(responseElement,
					true);
			bindingElement.setAttribute("action", "put");

			NodeList datasources = bindingElement
					.getElementsByTagName("datasources");
			Element datasourcesElement = null;

			// Only the first datasources element is edited; a binding without one gets a new
			// element named after the binding.
			if (datasources.getLength() != 0)
			{
				datasourcesElement = (Element) datasources.item(0);

				// Check if a datasource with the same name exists so we'll be
				// able to remove it
				NodeList datasourcesList = datasourcesElement
						.getElementsByTagName("datasource");
				Element datasourceElement = null;
				// The first datasource whose name matches ignoring case is removed, so the new
				// definition takes its place.
				for (int i = 0; i < datasourcesList.getLength(); i++)
				{
					Element element = (Element) datasourcesList.item(i);
					String name = element.getAttribute("name");
					if (name != null
							&& name.equalsIgnoreCase(datasource.getName()))
					{
						datasourceElement = element;
						break;
					}
				}

				if (datasourceElement != null)
				{
					// remove if exists
					datasourcesElement.removeChild(datasourceElement);
				}
			}
			else
			{
				// Create new DS
				datasourcesElement = doc
						.createElement("datasources");
				datasourcesElement.setAttribute("name", binding.getName());
				bindingElement.appendChild(datasourcesElement);
			}

			Element datasourceElement = doc
					.createElement("datasource");
			XMLUtil.convertCastorToDom(datasource, datasourceElement);
			// The new datasource is appended at the end, so a replaced datasource moves after the
			// others.
			datasourcesElement.appendChild(datasourceElement.getFirstChild());

			request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<bindings>"
					+ XMLUtil.convertDomToString(bindingElement, true)
					+ "</bindings>" + "</machine>" + "</input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement());

		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (DOMException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deployTable(Machine machine, Binding binding,
			Datasource datasource, Table table) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Sends only the one table, wrapped in the binding, datasources and datasource path,
			// so other tables of that datasource are not part of the request.
			machineConnection = getAdminConnection(machine);

			Document doc = XMLUtil.newDomDocument();

			Element tElement = doc.createElement("table");
			XMLUtil.convertCastorToDom(table, tElement);

			Element tableElement = (Element) tElement.getFirstChild();
			// The put action is set on the marshalled table element itself, the element nested
			// under tables in the request.
			tableElement.setAttribute("action", "put");

			Document request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<bindings>" + "<binding name='" + binding.getName()
					+ "'>" + "<datasources name='" + binding.getName() + "'>"
					+ "<datasource name='" + datasource.getName() + "'>"
					+ "<tables>" + XMLUtil.convertDomToString(tableElement, true)
					+ "</tables>" + "</datasource>" + "</datasources>" + "</binding>"
					+ "</bindings>" + "</machine>" + "</input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement());
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (DOMException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deployTables(Machine machine, Binding binding,
			Datasource datasource, List tables) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Sends all given tables in one request, each marked with a put; an empty list sends
			// an empty tables element.
			machineConnection = getAdminConnection(machine);

			Document doc = XMLUtil.newDomDocument();

			// Create all tables elements
			Element tablesElement = doc.createElement("tables");
			Iterator i = tables.iterator();

			while (i.hasNext())
			{
				// Every list item must be a Table, or the cast throws ClassCastException, which is
				// not caught here.
				Table table = (Table) i.next();

				Element tElement = doc.createElement("table");
				XMLUtil.convertCastorToDom(table, tElement);

				Element tableElement = (Element) tElement.getFirstChild();
				tableElement.setAttribute("action", "put");

				// Both elements belong to doc, so the marshalled table can be moved into
				// tablesElement directly.
				tablesElement.appendChild(tableElement);
			}

			Document request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<bindings>" + "<binding name='" + binding.getName()
					+ "'>" + "<datasources name='" + binding.getName() + "'>"
					+ "<datasource name='" + datasource.getName() + "'>"
					+ XMLUtil.convertDomToString(tablesElement, true)
					+ "</datasource>" + "</datasources>" + "</binding>" + "</bindings>"
					+ "</machine>" + "</input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement());
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (DOMException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deployProcedure(Machine machine, Binding binding,
			Datasource datasource, Procedure procedure)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Same single-item put as deployTable, but nested under procedures.
			machineConnection = getAdminConnection(machine);

			Document doc = XMLUtil.newDomDocument();

			Element pElement = doc.createElement("procedure");
			XMLUtil.convertCastorToDom(procedure, pElement);

			Element procedureElement = (Element) pElement.getFirstChild();
			procedureElement.setAttribute("action", "put");

			Document request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<bindings>" + "<binding name='" + binding.getName()
					+ "'>" + "<datasources name='" + binding.getName() + "'>"
					+ "<datasource name='" + datasource.getName() + "'>"
					+ "<procedures>"
					+ XMLUtil.convertDomToString(procedureElement, true)
					+ "</procedures>" + "</datasource>" + "</datasources>" + "</binding>"
					+ "</bindings>" + "</machine>" + "</input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement());
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (DOMException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deployAdapterDef(Machine machine, AdapterDef adapterDef)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Adapter definitions are sent under adapterDefs at machine level, not inside a
			// binding.
			machineConnection = getAdminConnection(machine);

			Document doc = XMLUtil.newDomDocument();

			Element aElement = doc.createElement("adapterDef");
			XMLUtil.convertCastorToDom(adapterDef, aElement);

			Element adapterDefElement = (Element) aElement.getFirstChild();
			adapterDefElement.setAttribute("action", "put");

			Document request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<adapterDefs>"
					+ XMLUtil.convertDomToString(adapterDefElement, true)
					+ "</adapterDefs>" + "</machine>" + "</input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement());
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (DOMException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	public void deployAdapter(Machine machine, Binding binding,
			Adapter adapter) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Inserts or replaces one adapter in a binding by fetching the binding, editing the
			// adapters element of the copy and sending the whole binding back, the same way
			// deployDatasource handles datasources.
			machineConnection = getAdminConnection(machine);

			Document doc = XMLUtil.newDomDocument();

			// Get current bindings
			Document request = XMLUtil
					.convertStringToDOM("<input>"
							+ "<machine>"
							+ "<bindings>"
							+ "<binding name='"
							+ binding.getName()
							+ "' action='get'/>"
							+ "</bindings>"
							+ "</machine>"
							+ "</input>");

			Element responseElement = executeAdminRequest(
					machineConnection.getConnection(), request
							.getDocumentElement(),
					"//output//machine//bindings//binding");

			Element bindingElement = (Element) doc.importNode(responseElement,
					true);
			bindingElement.setAttribute("action", "put");

			NodeList adapters = bindingElement
					.getElementsByTagName("adapters");
			Element adaptersElement = null;

			// Only the first adapters element is edited; a binding without one gets a new element
			// named after the binding.
			if (adapters.getLength() != 0)
			{
				adaptersElement = (Element) adapters.item(0);

				// Check if a adapter with the same name exists so we'll be able
				// to remove it
				NodeList adaptersList = adaptersElement
						.getElementsByTagName("adapter");
				Element adapterElement = null;
				for (int i = 0; i < adaptersList.getLength(); i++)
				{
					Element element = (Element) adaptersList.item(i);
					String name = element.getAttribute("name");
					if (name != null
							&& name.equalsIgnoreCase(adapter.getName()))
					{
						adapterElement = element;
						break;
					}
				}

				if (adapterElement != null)
				{
					// remove if exists
					adaptersElement.removeChild(adapterElement);
				}
			}
			else
			{
				// Create new adapters element
				adaptersElement = doc.createElement("adapters");
				adaptersElement.setAttribute("name", binding.getName());
				bindingElement.appendChild(adaptersElement);
			}

			Element adapterElement = doc.createElement("adapter");
			XMLUtil.convertCastorToDom(adapter, adapterElement);
			// The new adapter is appended last, so a replaced adapter moves after the others.
			adaptersElement.appendChild(adapterElement.getFirstChild());

			request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<bindings>"
					+ XMLUtil.convertDomToString(bindingElement, true)
					+ "</bindings>" + "</machine>" + "</input>");

			executeAdminRequest(machineConnection.getConnection(), request
					.getDocumentElement());

		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (DOMException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/**
	 * Returns an admin connection to the given machine.
	 * 
	 * @param machine The machine to which to return an admin connection
	 * 
	 * @return A connection to the machine
	 * 
	 * @throws ConnectionException On error
	 */
	private MachineConnection getAdminConnection(Machine machine)
			throws ConnectionException
	{
		// Builds a connection description with workspace and adapter "acadmin" and borrows a
		// matching connection from ConnectionManager. Every caller must give it back through
		// returnConnection.
		MachineConnection machineConnection = new MachineConnection(machine);
		machineConnection.setWorkspace("acadmin");
		machineConnection.setAdapter("acadmin");
		return ConnectionManager.getInstance().borrowConnection(
				machineConnection);
	}

	private Element executeAdminRequest(AttuConnection connection,
			Element request) throws ResourceException, JaxenException
	{
		// A null filter makes executeRequest return the whole reply root.
		return executeAdminRequest(connection, request, null);
	}

	private Element executeAdminRequest(AttuConnection connection,
			Element request, String filter) throws ResourceException,
			JaxenException
	{
		// Admin requests go through the interaction named "admin".
		return executeRequest(connection, "admin", request, filter);
	}

	private MachineConnection getQueryConnection(Machine machine)
			throws ConnectionException
	{

		// The query connection is described as keep-alive, persistent and on a new server, without
		// auto-reconnect, using workspace "Navigator" and adapter "query".
		MachineConnection machineConnection = new MachineConnection(machine);
		machineConnection.setWorkspace("Navigator");
		machineConnection.setAdapter("query");
		machineConnection.setKeepAlive(true);
		machineConnection.setAutoReconnect(false);
		machineConnection.setPersistent(true);
		machineConnection.setNewServer(true);

		try 
		{
			// Each call opens a new AdapterConnection and overwrites the shared field; the query
			// methods close that field in their finally blocks.
			queryConnection =new AdapterConnection(machineConnection);
		}
		catch(Exception e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		
		// Callers get the MachineConnection inside the AdapterConnection and send their schema
		// requests over its connection.
		return queryConnection.getMachineConnection();
	}

	private Iterator executeQueryTablesRequest(AttuConnection connection,
			Element request, String filter) throws ResourceException,
			JaxenException
	{
		// Runs a "getSchema" interaction and returns all nodes the filter selects. Unlike
		// executeRequest, there is no fallback, so no match gives an empty iterator.
		Interaction interaction = connection.createInteraction();
		AttuInteractionSpec interactionSpec = createInteractionSpec("getSchema");
		CoreDomRecord inputRecord = new CoreDomRecord();
		inputRecord.setDom(request);
		CoreMappedRecord outRecord = (CoreMappedRecord) interaction.execute(
				interactionSpec, inputRecord);
		// The output record's DOM is read after the interaction is closed; the record is used only
		// after this point.
		interaction.close();

		// Parse the response
		XPath path = new DOMXPath(filter != null ? filter : "//table");

		// Return the response
		return path.selectNodes(outRecord.getDom()).iterator();
	}

	private void reloadConfiguration(Machine machine) throws ResourceException,
			ConnectionException
	{
		// The reload uses its own pooled connection with adapter "acx" and an empty workspace
		// name.
		MachineConnection machineConnection = new MachineConnection(machine);
		machineConnection.setAdapter("acx");
		machineConnection.setWorkspace("");

		machineConnection = ConnectionManager.getInstance().borrowConnection(
				machineConnection);

		try
		{
			Interaction interaction = machineConnection.getConnection()
					.createInteraction();
			AttuInteractionSpec interactionSpec = createInteractionSpec("reloadConfiguration");
			RecordFactory rf = machineConnection.getConnectionFactory()
					.getRecordFactory();
			// The request is an empty mapped record named like the interaction; the returned
			// record is not examined.
			MappedRecord interactionRecord = rf.createMappedRecord("reloadConfiguration");
			MappedRecord oRec = (MappedRecord) interaction.execute(interactionSpec,
					interactionRecord);
			interaction.close();
		}
		finally
		{
			// The reload connection is returned even when the interaction fails; the
			// ResourceException then propagates to the deploy method, which wraps it.
			ConnectionManager.getInstance().returnConnection(machineConnection,
					machineConnection.getConnection());
		}
	}

	private Element executeRequest(AttuConnection connection, String interactionName,
			Element request, String filter) throws ResourceException,
			JaxenException
	{
		// Sends the request DOM through the named interaction and returns the first node the
		// filter selects. When nothing matches, or no filter is given, the reply root is returned
		// instead, so callers get an element whether or not the expected part was present.
		Interaction interaction = connection.createInteraction();
		AttuInteractionSpec interactionSpec = createInteractionSpec(interactionName);
		CoreDomRecord inputRecord = new CoreDomRecord();
		inputRecord.setDom(request);
		CoreMappedRecord outRecord = (CoreMappedRecord) interaction.execute(
				interactionSpec, inputRecord);
		interaction.close();

		// Parse the response
		Element response;
		if (filter != null)
		{
			XPath path = new DOMXPath(filter);
			List results = path.selectNodes(outRecord.getDom());
			// For example, filter "//output//machine//bindings" on a reply without a bindings
			// element returns the reply root, not null.
			response = (results.size() > 0) ? (Element) results.get(0) : outRecord
					.getDom();
		}
		else
		{
			response = outRecord.getDom();
		}

		// Return the response
		return response;
	}

	public void addAuthenticator(Machine machine, String machineUserName,
			String datasource, DataElement dataElement)
			throws ConnectionException
	{
		// Does nothing when the DataElement has no username, so the caller's own username test is
		// repeated here.
		if (dataElement.getUsername() == null)
		{
			return;
		}
		// A null profile name falls back to "nav".
		String userName = (machineUserName != null) ? machineUserName
				: DEFAULT_USER_NAME;
		MachineConnection machineConnection = null;
		try
		{
			machineConnection = getAdminConnection(machine);

			// Extract current authenticators.
			String requestString = "<input>" + "<machine>" + "<users>"
					+ "<user name='" + userName + "' action='get'/>"
					+ "</users>" + "</machine>" + "</input>";
			Document request = XMLUtil.convertStringToDOM(requestString);

			// Reads the profile's current authenticators so the new one is added to them instead
			// of replacing them all.
			Element response = executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),
					"//output//machine//users//user//authenticators");

			Authenticators authenticators = (Authenticators) XMLUtil
					.convertDomToCastor(
							response,
							Authenticators.class);

			// Check if already exists and remove in case of it does.
			for (int i = 0; i < authenticators.getAuthenticatorCount(); i++)
			{
				// Removes at most the first authenticator whose resource matches the datasource
				// ignoring case; the break stops the loop right after the removal shifts later
				// indexes down.
				if (authenticators.getAuthenticator(i).getResource()
						.equalsIgnoreCase(datasource))
				{
					authenticators.removeAuthenticator(i);
					break;
				}
			}
			Authenticator authenticator = new Authenticator();
			authenticator.setAuthenticatorType(AuthenticatorType.DATASOURCE);
			authenticator.setResource(datasource);
			authenticator.setUsername(dataElement.getUsername());
			UserProfile userProfile = new UserProfile();
			// The password is encrypted by UserProfile from the datasource name, the username, the
			// password (empty when null) and UserProfile.DEFAULT_PASSWORD, with 0 as the last
			// argument. The result is stored wrapped in parentheses.
			authenticator
					.setPassword("("
							+ userProfile
									.encryptPassword(
											datasource,
											dataElement.getUsername(),
											((dataElement.getPassword() == null) ? "" : dataElement
													.getPassword())
													.toCharArray(),
											UserProfile.DEFAULT_PASSWORD,
											0) + ")");

			authenticators.addAuthenticator(authenticator);

			// Get authenticators string
			Document doc = XMLUtil.newDomDocument();
			// Marshalling onto a fresh Document makes the authenticators collection its root
			// element, and that root is sent inside the user put.
			XMLUtil.convertCastorToDom(authenticators, doc);

			// Apply
			request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<users>" + "<user name='" + userName + "' "
					+ " action='put'>"
					+ XMLUtil.convertDomToString(doc.getDocumentElement(), true)
					+ "</user>" + "</users>" + "</machine>" + "</input>");

			response = executeAdminRequest(machineConnection.getConnection(),
					request.getDocumentElement(), "//output");
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (UserProfileException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/** Add the given authenticator of datasource 
	 * only if dataElement has a username.
	 * 
	 * @param machine
	 * @param datasource
	 * @param dataElement
	 * 
	 * @throws ConnectionException
	 */
	public void addAuthenticator(Machine machine,
			String datasource, DataElement dataElement)
			throws ConnectionException
	{
		// A secured machine uses its own user profile name; otherwise "nav" is used, and a null
		// profile name also ends up as "nav" in the overload called next.
		String mUserName = (machine.isSecured()) ? machine.getUserProfile()
				: DEFAULT_USER_NAME;
		addAuthenticator(machine, mUserName, datasource, dataElement);
	}

	/**
	 * Adds an adapter authenticator to the given user profile, replacing an
	 * existing one for the same adapter.
	 * 
	 * @param machine
	 * @param userProfileName
	 * @param adapter
	 * @param username
	 * @param password
	 * @throws ConnectionException
	 */
	public void addAdapterAuthenticator(Machine machine,String userProfileName,
			String adapter,String username, String password)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Adds or replaces an ADAPTER authenticator in the named user profile. The existing
			// authenticators are loaded only when the server lists a user with that name.
			machineConnection = getAdminConnection(machine);

			// Extract current users.
			String requestString = "<input>" + "<machine>" + "<users action='get'/>" + "</machine>" + "</input>";
			Document request = XMLUtil.convertStringToDOM(requestString);

			Element response = executeAdminRequest(machineConnection.getConnection(), request.getDocumentElement(), 
					"//output//machine//users");

			Users users = (Users) XMLUtil.convertDomToCastor(response, Users.class);
			
			// check if the given user exists 
			boolean userExists = false;
			for (int i=0;i<users.getUserCount();i++)
			{
				// User names are compared ignoring case; every user returned must have a name for
				// this comparison to work.
				if (users.getUser(i).getName().equalsIgnoreCase(userProfileName))
				{
					userExists = true;
					break;
				}
			}
			
			Authenticators authenticators;
			if (userExists)
			{
				// Extract current authenticators.
				requestString = "<input>" + "<machine>" + "<users>"
						+ "<user name='" + userProfileName + "' action='get'/>"
						+ "</users>" + "</machine>" + "</input>";
				request = XMLUtil.convertStringToDOM(requestString);

				// The profile's authenticators are read and the first one for the same adapter,
				// ignoring case, is removed before the new one is added.
				response = executeAdminRequest(machineConnection
						.getConnection(), request.getDocumentElement(),
						"//output//machine//users//user//authenticators");

				authenticators = (Authenticators) XMLUtil
						.convertDomToCastor(
								response,
								Authenticators.class);

				// Check if already exists and remove in case of it does.
				for (int i = 0; i < authenticators.getAuthenticatorCount(); i++)
				{
					if (authenticators.getAuthenticator(i).getResource()
							.equalsIgnoreCase(adapter))
					{
						authenticators.removeAuthenticator(i);
						break;
					}
				}
			}
			else
			{
				// For an unknown profile the put carries a list holding only the new
				// authenticator.
				authenticators = new Authenticators();
			}
			Authenticator authenticator = new Authenticator();
			authenticator.setAuthenticatorType(AuthenticatorType.ADAPTER);
			authenticator.setResource(adapter);
			authenticator.setUsername(username);
			UserProfile userProfile = new UserProfile();
			// Same encryption call as the datasource authenticators, with the adapter name as the
			// resource and 1 as the last argument.
			authenticator
					.setPassword("("
							+ userProfile
									.encryptPassword(
											adapter,
											username,
											((password == null) ? "".toCharArray() : password.toCharArray()),
											UserProfile.DEFAULT_PASSWORD,
											1) + ")");

			authenticators.addAuthenticator(authenticator);

			Document doc = XMLUtil.newDomDocument();
			XMLUtil.convertCastorToDom(authenticators, doc);

			// Apply
			request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<users>" + "<user name='" + userProfileName + "' "
					+ " action='put'>"
					+ XMLUtil.convertDomToString(doc.getDocumentElement(), true)
					+ "</user>" + "</users>" + "</machine>" + "</input>");

			response = executeAdminRequest(machineConnection.getConnection(),
					request.getDocumentElement(), "//output");
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (UserProfileException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/**
	 * Adds a datasource authenticator to the machine's user profile.
	 * 
	 * @param machine
	 * @param datasource
	 * @param username
	 * @param password
	 * @throws ConnectionException
	 */
	public void addDatasourceAuthenticator(Machine machine,
			String datasource,String username,String password)
			throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			// Adds a DATASOURCE authenticator to the machine's profile, or to "nav" on an
			// unsecured machine.
			machineConnection = getAdminConnection(machine);

			String userName = (machine.isSecured()) ? machine.getUserProfile()
					: DEFAULT_USER_NAME;
			
			// Extract current authenticators.
			String requestString = "<input>" + "<machine>" + "<users>"
					+ "<user name='" + userName + "' action='get'/>"
					+ "</users>" + "</machine>" + "</input>";
			Document request = XMLUtil.convertStringToDOM(requestString);

			Element response = executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),
					"//output//machine//users//user//authenticators");

			// Existing authenticators for the same datasource are kept; the new one is appended
			// after them.
			Authenticators authenticators = (Authenticators) XMLUtil
					.convertDomToCastor(
							response,
							Authenticators.class);

			Authenticator authenticator = new Authenticator();
			authenticator.setAuthenticatorType(AuthenticatorType.DATASOURCE);
			authenticator.setResource(datasource);
			authenticator.setUsername(username);
			UserProfile userProfile = new UserProfile();
			authenticator
					.setPassword("("
							+ userProfile
									.encryptPassword(
											datasource,
											username,
											((password == null) ? "".toCharArray() : password.toCharArray()),
											UserProfile.DEFAULT_PASSWORD,
											0) + ")");

			authenticators.addAuthenticator(authenticator);

			Document doc = XMLUtil.newDomDocument();
			XMLUtil.convertCastorToDom(authenticators, doc);

			// Apply
			request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<users>" + "<user name='" + userName + "' "
					+ " action='put'>"
					+ XMLUtil.convertDomToString(doc.getDocumentElement(), true)
					+ "</user>" + "</users>" + "</machine>" + "</input>");

			response = executeAdminRequest(machineConnection.getConnection(),
					request.getDocumentElement(), "//output");
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (UserProfileException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}
	public void removeAuthenticator(Machine machine, String resource)
			throws ConnectionException
	{
		// Chooses the profile the same way as the three-argument addAuthenticator: the machine's
		// own profile when secured, otherwise "nav".
		removeAuthenticator(machine, (machine.isSecured()) ? machine
				.getUserProfile() : DEFAULT_USER_NAME, resource);
	}

	public void removeAuthenticator(Machine machine,
			String machineUserName, String resource) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		try
		{
			machineConnection = getAdminConnection(machine);

			// A null profile name falls back to "nav", as in addAuthenticator, so an authenticator
			// added under a null name is removed from the same profile.
			String userName = (machineUserName != null) ? machineUserName
					: DEFAULT_USER_NAME;

			// Get current users.

			Document request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<users>" + "<user name='" + userName
					+ "' action='get'/>" + "</users>" + "</machine>"
					+ "</input>");

			Element response = executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),
					"//output//machine//users//user//authenticators");

			Authenticators authenticators = (Authenticators) XMLUtil
					.convertDomToCastor(
							response,
							Authenticators.class);

			// Removes only the first authenticator whose resource matches ignoring case.
			for (int i = 0; i < authenticators.getAuthenticatorCount(); i++)
			{
				Authenticator auth = authenticators.getAuthenticator(i);
				if (auth.getResource().equalsIgnoreCase(resource))
				{
					authenticators.removeAuthenticator(i);
					break;
				}
			}

			// Get authenticators string
			Document doc = XMLUtil.newDomDocument();
			// The remaining list is written back even when nothing matched, so the put always
			// happens.
			XMLUtil.convertCastorToDom(authenticators, doc);

			// Apply
			request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<users>" + "<user name='" + userName + "' "
					+ " action='put'>"
					+ XMLUtil.convertDomToString(doc.getDocumentElement(), true)
					+ "</user>" + "</users>" + "</machine>" + "</input>");

			response = executeAdminRequest(machineConnection.getConnection(),
					request.getDocumentElement(), "//output");
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
	}

	/**
	 * Reports whether an admin connection can be borrowed and a ping answered; a borrow failure
	 * gives false instead of an exception.
	 */
	public boolean isConnectionOk(Machine machine)
	{
		MachineConnection machineConnection = null;
		try
		{
			machineConnection = getAdminConnection(machine);
			AcpVerbPingResponse pingResponse = machineConnection
					.getConnection().ping();
			return pingResponse != null;
		}
		catch (ConnectionException e)
		{
			return false;
		}
		finally
		{
			if (machineConnection != null)
			{
				// Any failure while returning the connection is ignored, so the finally block
				// cannot override the result already computed.
				try
				{
					ConnectionManager.getInstance().returnConnection(
							machineConnection,
							machineConnection.getConnection());
				}
				catch (ConnectionException e)
				{;
				}

			}
		}
	}
	
	/**
	 * Every interaction here gets the execution timeout set in the studio preferences, read each
	 * time a spec is created.
	 */
	private AttuInteractionSpec createInteractionSpec(String name) throws ResourceAdapterInternalException {
		AttuInteractionSpec iSpec = new AttuInteractionSpec(name);
		iSpec.setExecutionTimeout(MelvatraStudioPreferencePage.getInteractionTimeout());
		return iSpec;
	}
	/**
	 * Checks if the given machine contains the user profile
	 * @param machine
	 * @param userName
	 * @return whether the user profile exists on the machine
	 * @throws ConnectionException
	 */
	private boolean isUserProfileExist(Machine machine,String userName) throws ConnectionException
	{
		MachineConnection machineConnection = null;
		// A null or empty name means no profile, and the server is not asked.
		if(userName==null || userName.equals(""))
		{
			return false;
		}
		
		try
		{
			machineConnection = getAdminConnection(machine);

			Document request = XMLUtil.convertStringToDOM("<input>" + "<machine>"
					+ "<users>" + "<user name='" + userName
					+ "' action='get'/>" + "</users>" + "</machine>"
					+ "</input>");

			// A successful get with no filter is enough to prove the profile exists; the reply
			// content is not examined.
			executeAdminRequest(machineConnection
					.getConnection(), request.getDocumentElement(),null);
		}
		catch (XMLParsingException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (JaxenException e)
		{
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		catch (ResourceException e)
		{
			// The server's no-such-resource error means the profile is missing and gives false
			// without logging; any other ResourceException is still treated as a failure.
			if(e instanceof AcxClientNoSuchResourceException)
				return false;
			
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
			throw new ConnectionException(e);
		}
		finally
		{
			if (machineConnection != null)
			{
				ConnectionManager.getInstance().returnConnection(
						machineConnection, machineConnection.getConnection());
			}
		}
		// Reached only when the user get succeeded.
		return true;
	}
}
