package com.melvatra.adapter;

import com.melvatra.adapter.core.CoreDomRecord;
import com.melvatra.adapter.core.CoreMappedRecord;
import com.melvatra.adapter.core.MachineStore;
import com.melvatra.adapter.core.acp.AcpVerbPingResponse;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionMetaData;
import javax.resource.cci.Interaction;
import javax.resource.cci.InteractionSpec;
import javax.resource.cci.LocalTransaction;
import javax.resource.cci.Record;
import javax.resource.cci.ResourceWarning;
import javax.resource.cci.ResultSetInfo;

/**
 * Stand-in for the adapter's connection: runs the interactions <code>admin</code>,
 * <code>getSchema</code> and <code>reloadConfiguration</code> against a {@link MachineStore}.
 */
public class AttuConnection implements javax.resource.cci.Connection
{
	private MachineStore store;
	private String workspace;
	private boolean closed;

	AttuConnection(MachineStore store, String workspace)
	{
		this.store = store;
		this.workspace = workspace;
	}

	/**
	 * @return the answer of the server: its active daemon, or null when the connection is closed
	 * or the store is gone
	 */
	public AcpVerbPingResponse ping()
	{
		if (closed || !store.exists())
			return null;
		return new AcpVerbPingResponse(store.getActiveDaemon());
	}

	/**
	 * @return an interaction on this connection
	 */
	public Interaction createInteraction() throws ResourceException
	{
		checkOpen();
		return new Interaction()
		{
			public Record execute(InteractionSpec spec, Record input) throws ResourceException
			{
				checkOpen();
				String name = ((AttuInteractionSpec) spec).getInteractionName();
				if ("admin".equals(name))
					return new CoreMappedRecord(name, store.admin(((CoreDomRecord) input).getDom()));
				if ("getSchema".equals(name))
					return new CoreMappedRecord(name, store.getSchema(((CoreDomRecord) input).getDom(), workspace));
				// the store is read again on every request, so a reload has nothing left to do
				if ("reloadConfiguration".equals(name))
					return new CoreMappedRecord(name, null);
				throw new NotSupportedException("unknown interaction " + name);
			}

			public boolean execute(InteractionSpec spec, Record input, Record output) throws ResourceException
			{
				throw new NotSupportedException("execute with an output record is not supported");
			}

			public javax.resource.cci.Connection getConnection()
			{
				return AttuConnection.this;
			}

			public ResourceWarning getWarnings()
			{
				return null;
			}

			public void clearWarnings()
			{
			}

			public void close()
			{
			}
		};
	}

	/**
	 * Closes the connection; later interactions fail and ping answers null.
	 */
	public void close() throws ResourceException
	{
		closed = true;
	}

	public LocalTransaction getLocalTransaction() throws ResourceException
	{
		throw new NotSupportedException("no transactions");
	}

	public ConnectionMetaData getMetaData() throws ResourceException
	{
		throw new NotSupportedException("no meta data");
	}

	public ResultSetInfo getResultSetInfo() throws ResourceException
	{
		throw new NotSupportedException("no result sets");
	}

	private void checkOpen() throws ResourceException
	{
		if (closed)
			throw new ResourceException("connection is closed");
	}
}
