/*
 * Opens a live adapter connection for a MachineConnection and stores the factory, timeout and
 * connection back into that object. The constructor copies host and port, the studio preferences
 * and the machine's own options onto a managed connection factory. It adds credentials saved under
 * "host:port", then loops trying to connect. When the server asks for authentication, the user is
 * prompted, the new credentials are saved to the workspace and the attempt repeats. Any other
 * error, or a cancelled prompt, is logged and rethrown. close releases the connection.
 */
package com.melvatra.solution.connection;

import com.melvatra.adapter.AttuConnection;
import com.melvatra.adapter.AttuConnectionFactory;
import com.melvatra.adapter.AttuManagedConFactory;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticator;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.dialogs.AuthenticateDialog;
import com.melvatra.connect.common.ui.preferences.MelvatraStudioPreferencePage;

import javax.resource.ResourceException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Shell;

public class AdapterConnection
{
	/**
	 * The three encryption constants are applied together, and only when the studio preference for
	 * encrypted connections is on.
	 */
	private static final String ENCRYPTION_PROTOCOL = "RC4";
	private static final String ENCRYPTION_KEY_NAME = "acguidefkey";
    private static final String ENCRYPTION_KEY = "{ENCRYPTION_KEY_PLACEHOLDER}";
    private static final String WORKSPACE_SEPARATOR = "/";

	/**
	 * Receives the connection factory, timeout and connection once connecting succeeds; close sets
	 * it to null after a successful close.
	 */
	private MachineConnection machineConnection;

	public AdapterConnection(MachineConnection machineConnection) throws Exception
	{        
        this.machineConnection = machineConnection;

        AttuManagedConFactory mngConnFactory = null;
        
        // Get connectionFactory
        mngConnFactory = new AttuManagedConFactory();
        mngConnFactory.setServerName(machineConnection.getHost());
        mngConnFactory.setPortNumber(machineConnection.getPort());
        mngConnFactory.setConnectTimeout(MelvatraStudioPreferencePage.getConnectionTimeout());
        
        if (machineConnection.isFixedNAT())
        {
            mngConnFactory.setFirewallProtocol("fixedNat");
        }

        // Obtain JCA trace settings using MelvatraStudioPrefs
        if(MelvatraStudioPreferencePage.getIsTraceOn()) {
            mngConnFactory.setLogFile(MelvatraStudioPreferencePage.getLogFile());
            mngConnFactory.setLogLevel(MelvatraStudioPreferencePage.getLogLevel());
        }
        mngConnFactory.setConnectTimeout(MelvatraStudioPreferencePage.getConnectionTimeout());
        // A null JCA mode leaves the factory's own network XML protocol unchanged.
        if (MelvatraStudioPreferencePage.getJCAMode() != null) {         
            mngConnFactory.setNetworkXMLProtocol(MelvatraStudioPreferencePage.getJCAMode());
        }

        if(MelvatraStudioPreferencePage.getIsEncryptedConnecion()) {
            mngConnFactory.setEncryptionKeyName(ENCRYPTION_KEY_NAME);
            mngConnFactory.setEncryptionKeyValue(ENCRYPTION_KEY);
            mngConnFactory.setEncryptionProtocol(ENCRYPTION_PROTOCOL);
        }
        if(MelvatraStudioPreferencePage.getIsCompressionConnecion()) {
            mngConnFactory.setCompression("true");
        }
        // Persistence is set explicitly either way, whereas keep-alive is only ever set to "true"
        // and otherwise left at the factory default.
        if (machineConnection.isPersistent())
        {
        	mngConnFactory.setPersistentConnection("true");
        }
        else
        {
			mngConnFactory.setPersistentConnection("false");
        }
        if (machineConnection.isKeepAlive())
        {
        	mngConnFactory.setKeepAlive("true");
        }
        // A null or whitespace-only workspace makes the adapter name alone the EIS name; otherwise
        // workspace "ws1" and adapter "orders" give "ws1/orders".
        if(machineConnection.getWorkspace() == null || machineConnection.getWorkspace().trim().length() == 0) {
            mngConnFactory.setEisName(machineConnection.getAdapter());
        }
        else {
            mngConnFactory.setEisName(machineConnection.getWorkspace() + WORKSPACE_SEPARATOR + machineConnection.getAdapter());
        }
        // Credentials are looked up by getAuthenticatorStr, e.g. host "srv1" and port "2551" give
        // key "srv1:2551"; with no stored entry, no user or password is set.
        Authenticator authenticator = getMachineAuthentication(machineConnection.getAuthenticatorStr());
        if (authenticator != null)
        {
            mngConnFactory.setUserName(authenticator.getUsername());
            mngConnFactory.setPassword(authenticator.getPassword());
        }
        if ( machineConnection.isNewServer() )
        {
            mngConnFactory.setConnectOptions( "newServer=1" );
        }
        
		// Repeats until a connection is obtained or an exception is rethrown; each prompt the user
		// confirms leads to one more attempt with the entered credentials.
		while (true)
		{
			try
			{
				machineConnection.setConnectionFactory((AttuConnectionFactory)mngConnFactory.createConnectionFactory());
				// The timeout preference is copied onto the MachineConnection as well as onto the
				// factory.
				machineConnection.setTimeout(new Integer(MelvatraStudioPreferencePage.getConnectionTimeout()));
				machineConnection.setConnection((AttuConnection)
					machineConnection.getConnectionFactory().getConnection());
				break;
			}
			catch (Exception e)
			{
				// [J036] means the server requires authentication; ask the user and retry
				if (e.getMessage() != null && (e.getMessage().indexOf("[J036]") >= 0))
				{

					// A temporary Shell parents the dialog and is disposed as soon as the dialog
					// closes.
					Shell shell = new Shell();
					AuthenticateDialog authenticateDialog = new AuthenticateDialog(
						shell, Messages.getString("AdapterConnection.AUTHENTICATION_DATA") + //$NON-NLS-1$
						machineConnection.getHost() + 
						":" +  //$NON-NLS-1$
						machineConnection.getPort(),
						null);
					int answer = authenticateDialog.open();
					shell.dispose();

					if (answer == AuthenticateDialog.OK)
					{
						// The entered credentials are stored before the retry, so they stay saved
						// even if the next attempt fails.
						setMachineAuthentication(machineConnection.getAuthenticatorStr(),
												 authenticateDialog.getUserName(),
												 authenticateDialog.getPassword());
						mngConnFactory.setUserName(authenticateDialog.getUserName());
						mngConnFactory.setPassword(authenticateDialog.getPassword());
					}
					else
                    {
                        CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
						// Cancelling the prompt ends the loop by rethrowing the original
						// authentication exception.
						throw e;
                    }
				}
				else
                {
                    //log exception 
                    CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
					throw e;
                }
			}
		}
	}

	public void close()
	{
		// Does nothing without an open connection; a ResourceException on close is printed and
		// leaves machineConnection set.
		if(machineConnection != null && machineConnection.getConnection() != null)
		{
            try
            {
                machineConnection.getConnection().close();
                machineConnection = null;
            }
            catch (ResourceException e)
            {
                e.printStackTrace();
            }
		}
	}

	/**
	 * Adds a workspace authenticator for machineAddress when none exists, otherwise updates the
	 * existing one; a WorkspaceException is wrapped in ConnectionException.
	 */
	private void setMachineAuthentication(String machineAddress, String userName, String password)
        throws Exception
	{
		Authenticator authenticator = getMachineAuthentication(machineAddress);
		
		if (authenticator == null)
		{
			try
            {
                WorkspaceManager.addAuthenticator(machineAddress, userName, password.toCharArray());
            }
            catch (WorkspaceException e)
            {
                throw new ConnectionException(e);
            }
		}
		else
		{
			try
            {
                WorkspaceManager.updateAuthenticator(machineAddress, userName, password.toCharArray());
            }
            catch (WorkspaceException e)
            {
                throw new ConnectionException(e);
            }
		}
	}

    /**
     * Returns null when no authenticator is stored for the address, which the constructor treats
     * as having no credentials.
     */
    private Authenticator getMachineAuthentication(String machineAddress)
    {
        return WorkspaceManager.getAuthenticator(machineAddress);
    }

    public MachineConnection getMachineConnection()
    {
        return machineConnection;
    }


}
