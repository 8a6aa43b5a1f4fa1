package com.melvatra.connect.common.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.XMLContext;
import org.exolab.castor.xml.XMLException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * Stand-in for the common plug-in's XML utilities: castor beans from and to XML text, through the
 * castor mapping files below (resources of this bundle, loaded once), and JDOM documents from text or
 * streams. Castor's serializer is set in castor.properties at the root of the bundle.
 */
public class XMLUtil
{
	/** The castor mapping files, as resource names. */
	private static final String[] MAPPINGS = {
		"/com/melvatra/connect/common/infrastructure/dataobjects/objects/implementationPlan/mapping.xml" };

	private static XMLContext context;

	private static synchronized XMLContext getContext() throws XMLParsingException
	{
		if (context == null)
		{
			Mapping mapping = new Mapping(XMLUtil.class.getClassLoader());
			try
			{
				for (int i = 0; i < MAPPINGS.length; i++)
				{
					mapping.loadMapping(new InputSource(XMLUtil.class.getResourceAsStream(MAPPINGS[i])));
				}
				XMLContext newContext = new XMLContext();
				newContext.addMapping(mapping);
				context = newContext;
			}
			catch (MappingException e)
			{
				throw new XMLParsingException(e);
			}
		}
		return context;
	}

	/**
	 * Unmarshals the XML text into an object of the given class.
	 */
	public static Object convertStringToCastor(Class objectClass, String xml) throws XMLParsingException
	{
		Unmarshaller unmarshaller = getContext().createUnmarshaller();
		unmarshaller.setClass(objectClass);
		try
		{
			return unmarshaller.unmarshal(new StringReader(xml));
		}
		catch (XMLException e)
		{
			throw new XMLParsingException(e);
		}
	}

	/**
	 * Marshals the object (a castor bean or an AnyNode) into XML text, without indentation.
	 */
	public static String convertCastorToString(Object object) throws XMLParsingException
	{
		StringWriter writer = new StringWriter();
		try
		{
			Marshaller marshaller = getContext().createMarshaller();
			marshaller.setWriter(writer);
			marshaller.marshal(object);
		}
		catch (IOException e)
		{
			throw new XMLParsingException(e);
		}
		catch (XMLException e)
		{
			throw new XMLParsingException(e);
		}
		return writer.toString();
	}

	/**
	 * Unmarshals the element into an object of the named class, loaded by this bundle.
	 */
	public static Object convertJDomToCastor(Element element, String className) throws XMLParsingException
	{
		Class objectClass;
		try
		{
			objectClass = XMLUtil.class.getClassLoader().loadClass(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new XMLParsingException(e);
		}
		return convertStringToCastor(objectClass, new XMLOutputter().outputString(element));
	}

	public static Document convertStringToJDOM(String xml) throws XMLParsingException
	{
		try
		{
			return new SAXBuilder().build(new StringReader(xml));
		}
		catch (JDOMException e)
		{
			throw new XMLParsingException(e);
		}
		catch (IOException e)
		{
			throw new XMLParsingException(e);
		}
	}

	public static Document convertInputStreamToJDom(InputStream stream) throws XMLParsingException
	{
		try
		{
			return new SAXBuilder().build(stream);
		}
		catch (JDOMException e)
		{
			throw new XMLParsingException(e);
		}
		catch (IOException e)
		{
			throw new XMLParsingException(e);
		}
	}
}
