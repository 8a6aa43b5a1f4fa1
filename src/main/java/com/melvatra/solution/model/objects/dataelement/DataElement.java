/*
 * Models a data element: names, binding and data source, a string-keyed configuration map,
 * optional metadata and credentials, all round-tripped through a "dataElement" XML element.
 * fromXml replaces every field from the element and decrypts the password with the username it has
 * just read, while toXml writes the fields back and encrypts the password only when a username is
 * set. The configuration is kept as a map and written as attributes of a "config" child, and
 * getConfigFromMap converts that same form into a Config object.
 */
package com.melvatra.solution.model.objects.dataelement;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Config;
import com.melvatra.connect.common.infrastructure.workspace.UserProfile;
import com.melvatra.connect.common.infrastructure.workspace.UserProfileException;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;
import com.melvatra.solution.model.objects.metadata.Metadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Element;

public class DataElement implements ISolutionObject {

	/**
	 * Wraps each password produced by encrypt, so an encrypted result X is stored as "(X)".
	 */
	private static final String BRACKET_OPEN = "(";
	private static final String BRACKET_CLOSE = ")";
	private String m_name;
	/**
	 * Maps attribute names to string values; null means there is no config child at all, while an
	 * empty map yields an empty one.
	 */
	private Map m_config;
    private String m_bindingName;
    private String m_dataSourceName;
	private String m_dataElementType;
	private Metadata m_metadata;
	private String userProfileName;
	private String ownerName;
	private String username;
	private String password;

	public Map getConfig() {
		return m_config;
	}

	public String getName() {
		return m_name;
	}
	
	public String  getBindingName() {
		return m_bindingName;
	}
	public String getDataSourceName(){
        return m_dataSourceName;
    }
	public String getDataElementType() {
		return m_dataElementType;
	}

	public Metadata getMetaData() {
		return m_metadata;
	}

	public void setConfig(Map i_config) {
		m_config = i_config;
	}

	public void setBindingName(String i_bindingName) {
		m_bindingName = i_bindingName;
	}
	
	public void setDataSourceName(String i_dataSourceName) {
		m_dataSourceName = i_dataSourceName;
	}

	public void setDataElementType(String i_dataElementType) {
		m_dataElementType = i_dataElementType;
	}

	public void setMetaData(Metadata i_metaData) {
		m_metadata = i_metaData;
	}

	/**
	 * These defaults apply only to objects built in code; fromXml replaces them, with null for any
	 * missing attribute.
	 */
	public DataElement() {

		m_name = "dataElement";
		userProfileName ="nav";
		ownerName ="";
		username =null;
		password =null;
	}

	public com.melvatra.guide.objects.ISolutionObject fromXml(Element xml)
			throws com.melvatra.guide.objects.SolutionException {
		m_name = xml.getAttributeValue("name");
		userProfileName = xml.getAttributeValue("user");	
		m_bindingName = xml.getAttributeValue("bindingName");
        m_dataSourceName = xml.getAttributeValue("dataSourceName");
        ownerName = xml.getAttributeValue("owner");
        // The username must be read before the password, because decrypt passes the username field
        // to the decryption call.
        username = xml.getAttributeValue("username");
        try {
			password = decrypt(xml.getAttributeValue("password"));
		} catch (UserProfileException e) {
			throw new SolutionException(e);
		}
		// Each attribute of the config child becomes one map entry, so psbName="P1" gives key
		// psbName with value P1; a missing child sets the map to null.
		Element configXml = xml.getChild("config");
		if (configXml != null) {
			m_config = new HashMap();
			List attrList = configXml.getAttributes();
			for (Iterator i = attrList.iterator(); i.hasNext();) {
				Attribute attr = (Attribute) i.next();
				m_config.put(attr.getName(), attr.getValue());
			}
		} else
			m_config = null;

		m_dataElementType = xml.getAttributeValue("dataElementType");

		// Metadata is parsed by its own fromXml; without the child, any previous metadata is
		// dropped.
		Element metadataXml = xml.getChild("metadata");
		if (metadataXml != null) {
			m_metadata = new Metadata();
			m_metadata.fromXml(metadataXml);
		} else {
			m_metadata = null;
		}

		return this;
	}

	public Element toXml() throws com.melvatra.guide.objects.SolutionException {
		Element element = new Element("dataElement");
		 Utilities.setAttribute(element, "name", m_name);
		 Utilities.setAttribute(element, "bindingName", m_bindingName);
		 Utilities.setAttribute(element, "dataSourceName", m_dataSourceName);
		Utilities.setAttribute(element, "user", userProfileName);
		Utilities.setAttribute(element, "owner", ownerName);
		// Credentials are written only together: with no username neither attribute appears, and a
		// null password is encrypted as an empty one.
		if (username!=null){
			Utilities.setAttribute(element, "username", username);
			try {
				Utilities.setAttribute(element, "password", encrypt(password));
			} catch (UserProfileException e) {
				throw new SolutionException(e);
			}			
		}

		if (m_config != null) {
			Element configXml = new Element("config");

			// Values are cast to String, so a map holding other value types throws
			// ClassCastException here.
			for  (Iterator i=m_config.keySet().iterator();i.hasNext();) {
				String key = (String) i.next();
				String val = (String)m_config.get(key);
				configXml.setAttribute(key,val);
			}
			element.addContent(configXml);
		}
		if (m_metadata != null) {
			Element metadataElem = m_metadata.toXml();
			element.addContent(metadataElem);
		}
		Utilities.setAttribute(element, "dataElementType", m_dataElementType);
		return element;
	}
	

    private String encrypt(String pswd) throws UserProfileException {
        UserProfile userProfile = new UserProfile();
        // A null password is replaced with the empty string, so the encrypt call never receives
        // null.
        if (pswd == null)
            pswd = "";
        return BRACKET_OPEN+userProfile.encryptPassword("SOLTMPDS", username,
                pswd.toCharArray(), null, 0)+BRACKET_CLOSE;
    }

    private String decrypt(String pswd) throws UserProfileException  {
    	// A missing attribute keeps the password null; a null decryption result becomes the empty
    	// string instead.
    	if (pswd ==null)
    		return null;
        UserProfile userProfile = new UserProfile();
        char[] dPswd = userProfile.decryptPassword("SOLTMPDS", username,
        		pswd,UserProfile.DEFAULT_PASSWORD, 0);
        if(dPswd ==null)
        	dPswd = new char[0];
        return new String(dPswd);
}

	public String getUserProfileName() {
		return userProfileName;
	}

	public void setUserProfileName(String userProfileName) {
		this.userProfileName = userProfileName;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}


	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * With a null map an empty config element is converted; a parsing failure prints the stack
	 * trace and returns null rather than throwing.
	 */
	public Config getConfigFromMap(){
        Element configXml = new Element("config");
        if (getConfig() != null) {
           for  (Iterator i=getConfig().keySet().iterator();i.hasNext();) {
               String key = (String) i.next();
               String value = (String)getConfig().get(key);
               configXml.setAttribute(key,value);
           }
        }
       try {
			return (Config) XMLUtil.convertJDomToCastor(configXml, Config.class.getName());
		} catch (XMLParsingException e) {
			e.printStackTrace();
	        return null;
		}

	}

}
