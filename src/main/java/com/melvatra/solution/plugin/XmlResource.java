/*
 * Loads an XML resource declared by a plug-in extension. The constructor reads a type and a url
 * from the extension's info element, resolves the url against the plug-in's install location, and
 * parses what it points to into a JDOM document. The getters return what the constructor stored,
 * so the document is null when the url could not be resolved, opened or parsed.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.jdom.Document;

public class XmlResource {

	private String type;
	private String url;
	private Document m_xmlDocument;

	public XmlResource(IExtension extension) {
		IConfigurationElement info = PluginUtils.getInfoElement(extension);
		if (info == null) {
			throw new IllegalStateException(Messages.getString("XmlResource.NO_TEMPLATE_INFO")); //$NON-NLS-1$
		}

		type = info.getAttribute("type"); //$NON-NLS-1$
		this.url = info.getAttribute("url"); //$NON-NLS-1$
		// Shadows the field, which keeps the url attribute as written; this local holds the
		// resolved form and is used only for opening the stream.
		URL url = null;
		try {
			url = new URL(SolutionPlugin.getDefault().getInstallURL(), info
					.getAttribute("url")); //$NON-NLS-1$
		} catch (Exception e) {
			// ignore errors and just keep url null
		}
		if (url != null) {
			try {
				m_xmlDocument = XMLUtil.convertInputStreamToJDom(url.openStream());
			} catch (XMLParsingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String getURL() {
		return url;
	}

	public String getType() {
		return type;
	}

	public Document getXmlDocument() {
		return m_xmlDocument;
	}

	
}
