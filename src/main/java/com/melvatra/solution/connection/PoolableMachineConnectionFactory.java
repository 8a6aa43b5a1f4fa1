/*
 * Pool factory behind ConnectionManager. The pool key is a MachineConnection XML string, which
 * makeObject parses and connects through AdapterConnection, returning the connected
 * MachineConnection. validateObject pings the connection and destroyObject closes it. Activation
 * and passivation do nothing, so pooled objects keep their connection open while idle.
 */
package com.melvatra.solution.connection;

import com.melvatra.adapter.core.acp.AcpVerbPingResponse;

import javax.resource.ResourceException;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class PoolableMachineConnectionFactory implements KeyedPoolableObjectFactory
{
	/**
	 * Creates a new connection.
	 */
	public Object makeObject(Object key) throws Exception
	{
		// Connection and authentication exceptions from AdapterConnection propagate to
		// borrowObject, where ConnectionManager wraps them.
		AdapterConnection adapterConnection = new AdapterConnection(new MachineConnection((String) key));

		return adapterConnection.getMachineConnection();
	}

	/**
	 * Closes the adapter connection.
	 */
	public void destroyObject(Object key,Object connectionObj) throws Exception
	{
		
		MachineConnection machineConnection = (MachineConnection) connectionObj;
		// Close errors are printed rather than rethrown, so destroying an object never fails
		// because of the close.
		if (machineConnection.getConnection() != null)
		{
			try
            {
                machineConnection.getConnection().close();
            }
            catch (ResourceException e)
            {
                e.printStackTrace();
            }			
		}
	}

	/**
	 * Tests if connection object is valid by executing ping call
	 * 
	 */
	public boolean validateObject(Object key,Object connectionObj)
	{
        boolean retVal = false;
        // Any non-null ping response counts as valid; returning false makes the pool discard the
        // object.
        AcpVerbPingResponse pingResponse = ((MachineConnection) connectionObj).getConnection().ping();
        
        if (pingResponse != null)
        {
            retVal = true;            
        }
        return retVal;
    }

	/**
	 * Not implemented.
	 */
	public void activateObject(Object key,Object connectionObj) throws Exception
	{
	}

	/**
	 * Not implemented.
	 */
	public void passivateObject(Object key,Object connectionObj) throws Exception
	{
	}
    
	
	

}
