package com.melvatra.solution.model.objects.machine;

import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

/**
 *  This class represents a machine.
 */
public class Machine implements ISolutionObject {
	private String m_name = "Machine"; //$NON-NLS-1$
	private String m_ipAddress;
	private int m_machineType;
	/**
	 * Default port, also used by fromXml when the port attribute is absent.
	 */
	private int m_port    = WorkspaceManager.DEFAULT_MACHINE_PORT;

	private boolean isUseNat = false;
	private boolean isSecured = false;
	/**
	 * This is lower case, while getUserProfile falls back to "NAV" in upper case when the value is
	 * null.
	 */
	private String userProfile = "nav"; //Connect profile default value
	private String displayName = Messages.getString("Machine.displayName"); //$NON-NLS-1$

	/** Default constructor. */
	public Machine() {
	}
	
	/** Sets the type of the machine. */
	public void setMachineType(int i_machineType) {
		m_machineType  = i_machineType;
	}
	
	/** Sets the IP Address of the machine. */
	public void setIpAddress(String i_ipAddress) {
		m_ipAddress = i_ipAddress;
	}
	
	/** Sets the port of the machine. */
	public void setPort(int i_port) {
		m_port = i_port;
	}

	/** Sets the name of the  machine. */
	public void setName (String i_name)
	{
		this.m_name = i_name;
	}
	
	/** Returns the name of the  machine. */
	public String getName ()
	{
		return this.m_name;
	}	

	/** Returns the ip address of the machine. */
	public String getIpAddress() {
		return this.m_ipAddress;
	}
	
	/** Returns the port of the machine. */
	public int getPort() {
		return this.m_port;
	}
	
	/** Returns the type of the machine. */
	public int getType() {
		return this.m_machineType;
	}

	/** Returns the host address and machine port concatenated by "host:port" format */
	public String getAuthenticatorStr()
	{
		// Key for stored credentials. For example, port 2551 with a null address gives
		// "null:2551".
		return this.m_ipAddress + ":" + this.m_port; //$NON-NLS-1$
	}

	public ISolutionObject fromXml(Element element) throws SolutionException {
		// Absent name, address, userProfile and displayName attributes become null, replacing the
		// constructor defaults.
		this.m_name = element.getAttributeValue("name"); //$NON-NLS-1$
		this.m_ipAddress = element.getAttributeValue("address"); //$NON-NLS-1$
		this.m_machineType = Utilities.getIntAttribute (element, "machineType"); //$NON-NLS-1$
		this.userProfile = element.getAttributeValue("userProfile"); //$NON-NLS-1$
		
		this.m_port = Utilities.getIntAttribute(element, "port", WorkspaceManager.DEFAULT_MACHINE_PORT); //$NON-NLS-1$

		this.isUseNat = Utilities.getBooleanAttribute(element, "isUseNat"); //$NON-NLS-1$
		this.isSecured = Utilities.getBooleanAttribute(element, "isSecured"); //$NON-NLS-1$
		this.displayName = element.getAttributeValue("displayName"); //$NON-NLS-1$
		
		return this;
	}

	public Element toXml() throws SolutionException {
		// Attribute names must match those read in fromXml for the object to round-trip.
		Element element = new Element("machine"); //$NON-NLS-1$

		Utilities.setAttribute(element, "name", m_name); //$NON-NLS-1$
		Utilities.setAttribute(element, "address", m_ipAddress); //$NON-NLS-1$
		Utilities.setAttribute(element, "userProfile", userProfile); //$NON-NLS-1$

		Utilities.setAttribute(element, "machineType", m_machineType); //$NON-NLS-1$

		Utilities.setAttribute(element, "port", m_port); //$NON-NLS-1$
		Utilities.setAttribute(element, "isUseNat", isUseNat); //$NON-NLS-1$
		Utilities.setAttribute(element, "isSecured", isSecured); //$NON-NLS-1$
		Utilities.setAttribute(element, "displayName", displayName); //$NON-NLS-1$

		return element;
	}
	/** Boolean, has the machine been defined as a NAT machine */
	public boolean isUseNat() {
		return this.isUseNat;
	}

	public void setUseNat(boolean isUseNat) {
		this.isUseNat = isUseNat;
	}
	/** Boolean, has the machine been defined as secured, i.e. a username/password should
	 * 			 be used.*/
	public boolean isSecured() {
		return this.isSecured;
	}

	public void setSecured(boolean isSecured) {
		this.isSecured = isSecured;
	}

	/** Connect profile, e.g. Administrator or other user.*/
	public String getUserProfile() {
		// A null profile, for example after fromXml without a userProfile attribute, is replaced
		// by "NAV" and kept.
		if (this.userProfile == null ) { 
			this.userProfile = "NAV"; //$NON-NLS-1$
		}
		return this.userProfile;
	}

	public void setUserProfile(String userProfile) {
		this.userProfile = userProfile;
	}

	/** Get display name */
	public String getDisplayName() {
		return this.displayName;
	}

	/** Set display name */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
