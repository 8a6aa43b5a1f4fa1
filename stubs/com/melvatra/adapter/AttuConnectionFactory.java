package com.melvatra.adapter;

import com.melvatra.adapter.core.CoreMappedRecord;
import com.melvatra.adapter.core.MachineStore;

import javax.naming.Reference;
import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.ConnectionSpec;
import javax.resource.cci.IndexedRecord;
import javax.resource.cci.MappedRecord;
import javax.resource.cci.RecordFactory;
import javax.resource.cci.ResourceAdapterMetaData;

/**
 * Stand-in for the adapter's connection factory: opens connections to the store of its
 * <code>host:port</code> (see {@link MachineStore}).
 */
public class AttuConnectionFactory implements ConnectionFactory
{
	private static final long serialVersionUID = 1L;

	private String host;
	private String port;
	private String eisName;
	private String userName;
	private String password;
	private Reference reference;

	AttuConnectionFactory(String host, String port, String eisName, String userName, String password)
	{
		this.host = host;
		this.port = port;
		this.eisName = eisName;
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Connects: the host must be this machine, the login must match the store's credentials
	 * (else the message holds <code>[J036]</code>), and the EIS name's workspace must be enabled
	 * in the active daemon.
	 */
	public Connection getConnection() throws ResourceException
	{
		MachineStore store = MachineStore.open(host, port);
		store.login(userName, password);
		String workspace = null;
		if (eisName != null && eisName.indexOf('/') >= 0)
		{
			workspace = eisName.substring(0, eisName.indexOf('/'));
			store.checkWorkspace(workspace);
		}
		return new AttuConnection(store, workspace);
	}

	/**
	 * Same as {@link #getConnection()}; the spec is ignored.
	 */
	public Connection getConnection(ConnectionSpec spec) throws ResourceException
	{
		return getConnection();
	}

	/**
	 * @return a factory of empty mapped records
	 */
	public RecordFactory getRecordFactory() throws ResourceException
	{
		return new RecordFactory()
		{
			public MappedRecord createMappedRecord(String name)
			{
				return new CoreMappedRecord(name, null);
			}

			public IndexedRecord createIndexedRecord(String name) throws ResourceException
			{
				throw new NotSupportedException("indexed records are not supported");
			}
		};
	}

	/**
	 * Sets the connection timeout; the in-process store answers at once, so it is ignored.
	 */
	public void setTimeout(Integer timeout) throws ResourceException
	{
	}

	public ResourceAdapterMetaData getMetaData() throws ResourceException
	{
		throw new NotSupportedException("no meta data");
	}

	public void setReference(Reference reference)
	{
		this.reference = reference;
	}

	public Reference getReference()
	{
		return reference;
	}
}
