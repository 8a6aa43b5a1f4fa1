/*
 * Holds the settings for reaching a remote adapter machine, plus the live connection and
 * connection factory created for them. It can be built from an XML element string or from a
 * Machine model object. toXml writes the same attributes back out; ConnectionManager uses that
 * string as the pool key, and PoolableMachineConnectionFactory parses it into a new instance.
 * getAuthenticatorStr gives the "host:port" key under which credentials are stored. Both the
 * getter and the setter of the connection factory push the studio timeout preference onto the
 * factory.
 */
package com.melvatra.solution.connection;

import com.melvatra.adapter.AttuConnection;
import com.melvatra.adapter.AttuConnectionFactory;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticator;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.preferences.MelvatraStudioPreferencePage;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.solution.model.objects.machine.Machine;

import javax.resource.ResourceException;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Current connection parameters to the remote machine.
 */
public class MachineConnection
{
	private String host				   = null;
	/**
	 * Both constructors replace this default: the XML one with the port attribute, null if absent,
	 * and the Machine one with the machine's port.
	 */
	private String port				   = "2551"; //$NON-NLS-1$
	private String username		   	   = null;
	private String password		   	   = null;
	private String adapter			   = null;
	private String workspace		   = null;
    private boolean fixedNAT           = false;
	private boolean compressed	       = false;
	private boolean encrypted	       = false;
	/**
	 * These true defaults hold for the Machine constructor only; the XML constructor sets every
	 * flag from its attribute, so a missing attribute gives false.
	 */
	private boolean persistent	       = true;
	private boolean keepAlive          = true;
	private boolean autoReconnect      = true;
	/**
	 * Replaced by the connection-timeout preference when AdapterConnection connects; toXml does
	 * not write it.
	 */
	private int timeout = 30;
	
	private AttuConnection connection = null;
	private AttuConnectionFactory connectionFactory = null;
    /**
     * When true, AdapterConnection adds the "newServer=1" connect option.
     */
    private boolean newServer;
	
	/**
	 * Constructor.
	 */
	public MachineConnection(String strXml) throws ConnectionException
	{
		try
		{
			// XML parse failures are wrapped in ConnectionException.
			Document doc = XMLUtil.convertStringToJDOM(strXml);

			Element root = doc.getRootElement();
			// A missing attribute leaves a string field null; toXml writes null as an empty value,
			// so one round trip turns null into an empty string.
			host = root.getAttributeValue("host");
			port = root.getAttributeValue("port");
			username = root.getAttributeValue("username");
			password = root.getAttributeValue("password");
			adapter = root.getAttributeValue("adapter");
			workspace = root.getAttributeValue("workspace");
			// Boolean.valueOf yields true only for "true" in any letter case; any other value,
			// including a missing attribute, gives false.
			fixedNAT = Boolean.valueOf(root.getAttributeValue("fixedNAT")).booleanValue();
			compressed = Boolean.valueOf(root.getAttributeValue("compressed")).booleanValue();
			encrypted = Boolean.valueOf(root.getAttributeValue("encrypted")).booleanValue();
			persistent = Boolean.valueOf(root.getAttributeValue("persistent")).booleanValue();
			keepAlive = Boolean.valueOf(root.getAttributeValue("keepAlive")).booleanValue();
			autoReconnect = Boolean.valueOf(root.getAttributeValue("autoReconnect")).booleanValue();
            newServer = Boolean.valueOf(root.getAttributeValue("newServer")).booleanValue();            
		}
		catch (XMLParsingException e)
		{
			throw new ConnectionException(e);
		}
	}

	public MachineConnection(Machine machine)
    {
        host = machine.getIpAddress();
        port = String.valueOf(machine.getPort());
        fixedNAT = machine.isUseNat();
        // Credentials are filled in only for secured machines with a stored authenticator;
        // otherwise username and password stay null, as do adapter and workspace.
        if (machine.isSecured())
        {
            Authenticator authenticator = WorkspaceManager.getAuthenticator(machine.getAuthenticatorStr(), machine.getName());
            if (authenticator != null)
            {
                username = authenticator.getUsername();
                password = authenticator.getPassword();
            }
        }
    }
    public boolean isAutoReconnect()
	{
		return autoReconnect;
	}
	public void setAutoReconnect(boolean autoReconnect)
	{
		this.autoReconnect = autoReconnect;
	}
	public boolean isCompressed()
	{
		return compressed;
	}
	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}
	public boolean isEncrypted()
	{
		return encrypted;
	}
	public void setEncrypted(boolean encrypted)
	{
		this.encrypted = encrypted;
	}
    public boolean isFixedNAT()
    {
        return fixedNAT;
    }
    public void setFixedNAT(boolean fixedNAT)
    {
        this.fixedNAT = fixedNAT;
    }
	public String getHost()
	{
		return host;
	}
	public void setHost(String host)
	{
		this.host = host;
	}
	public boolean isKeepAlive()
	{
		return keepAlive;
	}
	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	public boolean isPersistent()
	{
		return persistent;
	}
	public void setPersistent(boolean persistent)
	{
		this.persistent = persistent;
	}
	public String getPort()
	{
		return port;
	}
	public void setPort(String port)
	{
		this.port = port;
	}
	public int getTimeout()
	{
		return timeout;
	}
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}
	public String getUsername()
	{
		return username;
	}
	public void setUsername(String username)
	{
		this.username = username;
	}
	/**
	 * @return Returns the adapter.
	 */
	public String getAdapter()
	{
		return adapter;
	}
	/**
	 * @param adapter The adapter to set.
	 */
	public void setAdapter(String adapter)
	{
		this.adapter = adapter;
	}
	/**
	 * @return Returns the workspace.
	 */
	public String getWorkspace()
	{
		return workspace;
	}
	/**
	 * @param workspace The workspace to set.
	 */
	public void setWorkspace(String workspace)
	{
		this.workspace = workspace;
	}

	public String getAuthenticatorStr()
	{
		StringBuffer authenticatorStr = new StringBuffer();

		// E.g. host "srv1" and port "2551" give "srv1:2551"; a null host is appended as "null".
		authenticatorStr.append(host).append(":").append(port);

		return authenticatorStr.toString();
	}
	
	/**
	 * Values are escaped and wrapped in single quotes, e.g. host "a&b" becomes host='a&amp;b'; the
	 * attributes match what the XML constructor reads, so equal settings always produce equal
	 * keys.
	 */
	public String toXml()
	{
		StringBuffer optionsBuff = new StringBuffer();

		optionsBuff.append("<machineConnection ");
		optionsBuff.append("host='").append(getString(host)).append("' ");
		optionsBuff.append("port='").append(getString(port)).append("' ");
		optionsBuff.append("username='").append(getString(username)).append("' ");
		optionsBuff.append("password='").append(getString(password)).append("' ");
		optionsBuff.append("adapter='").append(getString(adapter)).append("' ");
		optionsBuff.append("workspace='").append(getString(workspace)).append("' ");
        optionsBuff.append("fixedNAT='").append(getString(fixedNAT)).append("' ");
		optionsBuff.append("compressed='").append(getString(compressed)).append("' ");
		optionsBuff.append("encrypted='").append(getString(encrypted)).append("' ");
		optionsBuff.append("persistent='").append(getString(persistent)).append("' ");
		optionsBuff.append("keepAlive='").append(getString(keepAlive)).append("' ");
		optionsBuff.append("autoReconnect='").append(getString(autoReconnect)).append("' ");
        optionsBuff.append("newServer='").append(getString(newServer)).append("'");
        optionsBuff.append("/>");
		
		return optionsBuff.toString();
	}
	private static String getString(String string)
	{
		// The ampersand is escaped first so the entities added afterwards are not escaped a second
		// time; null becomes an empty value.
		return (string != null) ? string.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;") : ""; //$NON-NLS-1$
	}
	private static String getString(boolean b)
	{
		return (b)? "true":"false"; //$NON-NLS-1$;
	}

	public AttuConnection getConnection()
	{
		return connection;
	}

	public void setConnection(AttuConnection connection)
	{
		this.connection = connection;
	}
	/**
	 * @return Returns the connectionFactory.
	 */
	public AttuConnectionFactory getConnectionFactory()
	{
		// Every call reapplies the current timeout preference before returning; failures are
		// printed and the factory is returned anyway.
		try
        {
			connectionFactory.setTimeout(new Integer(MelvatraStudioPreferencePage.getConnectionTimeout()));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        catch (ResourceException e)
        {
            e.printStackTrace();
        }  
		return connectionFactory;
	}
	/**
	 * @param connectionFactory The connectionFactory to set.
	 */
	public void setConnectionFactory(AttuConnectionFactory connectionFactory)
	{
		// The timeout is applied to the new factory before it is stored.
		try
        {
			connectionFactory.setTimeout(new Integer(MelvatraStudioPreferencePage.getConnectionTimeout()));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        catch (ResourceException e)
        {
            e.printStackTrace();
        }    
		this.connectionFactory = connectionFactory;
	}
    
    public boolean isNewServer()
    {
        return newServer;
    }
    
    public void setNewServer( boolean newServer )
    {
        this.newServer = newServer;
    }
	
}
