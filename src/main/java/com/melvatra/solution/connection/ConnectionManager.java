/*
 * Holds one process-wide pool of MachineConnection objects, keyed by their XML form. Each distinct
 * set of connection settings therefore gets its own group of connections. When no idle object
 * exists for a key, borrowing creates one through PoolableMachineConnectionFactory, and objects
 * are pinged when borrowed and when returned. Pool failures reach callers as ConnectionException.
 */
package com.melvatra.solution.connection;

import com.melvatra.adapter.AttuConnection;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class ConnectionManager
{

	private GenericKeyedObjectPool m_connectionsPool = null;

	private static ConnectionManager connectionManager = new ConnectionManager();

	private ConnectionManager()
	{
	    m_connectionsPool = new GenericKeyedObjectPool(new PoolableMachineConnectionFactory());	    
	    // Testing on borrow and on return runs validateObject, a ping, so the pool does not hand
	    // out or keep a connection that fails it.
	    m_connectionsPool.setTestOnBorrow(true);
	    m_connectionsPool.setTestOnReturn(true);
	    // In commons-pool a negative limit means no limit, so by default neither active nor idle
	    // connections per key are capped until the setters below change them.
	    m_connectionsPool.setMaxActive(-1);
	    m_connectionsPool.setMaxIdle(-1);
	}

	/**
	 * Returns the singleton instance of ConnectionManager.
	 * 
	 * @return connectionManager the instance of ConnectionManager.
	 */
	public static ConnectionManager getInstance()
	{
		return connectionManager;
	}

	public MachineConnection borrowConnection(MachineConnection machineConnection)
		throws ConnectionException
    {
        try
        {
			// The key is toXml, so MachineConnections with identical fields share pooled
			// connections; the object returned is the pooled instance, not the argument.
			return (MachineConnection)m_connectionsPool.borrowObject(machineConnection.toXml());
        }
        catch (Exception e)
        {
            throw new ConnectionException(e);
        }
	}

	public void returnConnection(MachineConnection machineConnection, AttuConnection conn)
		throws ConnectionException
    {
		try
        {
			// conn is not used; machineConnection itself goes back under its XML key, so it must
			// be the instance borrowed with these same settings.
			m_connectionsPool.returnObject(machineConnection.toXml(), machineConnection);
        }
        catch (Exception e)
        {
            throw new ConnectionException(e);
        }
	}

	/**
	 * @param maxActiveConnections The maxActive to set.
	 */
	public void setMaxActiveConnections(int maxActiveConnections)
	{
		m_connectionsPool.setMaxActive(maxActiveConnections);
	}

	/**
	 * @param maxIdleConnections The maxIdle to set.
	 */
	public void setMaxIdleConnections(int maxIdleConnections)
	{
		m_connectionsPool.setMaxIdle(maxIdleConnections);
	}

	public void setMaxWait(int maxWait) {
		m_connectionsPool.setMaxWait(maxWait);
	}
    
    public void setWhenExhaustedAction(byte whenExhaustedAction) {
        m_connectionsPool.setWhenExhaustedAction(whenExhaustedAction);
    }

}
