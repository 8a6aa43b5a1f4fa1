package com.melvatra.connect.common.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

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
import org.xml.sax.SAXException;

/**
 * Stand-in for the common plug-in's XML utilities: castor beans from and to XML text, through the
 * castor mapping files below (resources of this bundle, loaded once), JDOM documents from text or
 * streams, and W3C DOM documents and elements from and to text and castor beans. Castor's serializer
 * is set in castor.properties at the root of the bundle. Marshalling writes no xsi:type: the mappings
 * name every element, and the items of a table's fields are told apart by element name alone.
 */
public class XMLUtil
{
	/** The castor mapping files, as resource names. */
	private static final String[] MAPPINGS = {
		"/com/melvatra/connect/common/infrastructure/dataobjects/objects/implementationPlan/mapping.xml",
		"/com/melvatra/connect/common/infrastructure/dataobjects/objects/ac/mapping.xml",
		"/com/melvatra/connect/common/infrastructure/dataobjects/objects/machine/mapping.xml" };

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

	private static Marshaller createMarshaller() throws XMLParsingException
	{
		Marshaller marshaller = getContext().createMarshaller();
		marshaller.setSuppressXSIType(true);
		return marshaller;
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
			Marshaller marshaller = createMarshaller();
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

	/**
	 * Marshals the object (a castor bean) into XML and returns it as a JDOM document.
	 */
	public static Document convertCastorToJDom(Object object) throws XMLParsingException
	{
		return convertStringToJDOM(convertCastorToString(object));
	}

	private static DocumentBuilder newDocumentBuilder() throws XMLParsingException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		try
		{
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e)
		{
			throw new XMLParsingException(e);
		}
	}

	/**
	 * A new empty DOM document.
	 */
	public static org.w3c.dom.Document newDomDocument() throws XMLParsingException
	{
		return newDocumentBuilder().newDocument();
	}

	/**
	 * Parses the XML text into a DOM document.
	 */
	public static org.w3c.dom.Document convertStringToDOM(String xml) throws XMLParsingException
	{
		try
		{
			return newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (SAXException e)
		{
			throw new XMLParsingException(e);
		}
		catch (IOException e)
		{
			throw new XMLParsingException(e);
		}
	}

	/**
	 * Writes the element and its content as XML text, without indentation; with
	 * <code>omitXmlDeclaration</code> the text has no XML declaration, so it can be put inside other
	 * XML text.
	 */
	public static String convertDomToString(org.w3c.dom.Element element, boolean omitXmlDeclaration)
			throws XMLParsingException
	{
		StringWriter writer = new StringWriter();
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
			transformer.transform(new DOMSource(element), new StreamResult(writer));
		}
		catch (TransformerException e)
		{
			throw new XMLParsingException(e);
		}
		return writer.toString();
	}

	/**
	 * Unmarshals the element into an object of the given class.
	 */
	public static Object convertDomToCastor(org.w3c.dom.Element element, Class objectClass)
			throws XMLParsingException
	{
		Unmarshaller unmarshaller = getContext().createUnmarshaller();
		unmarshaller.setClass(objectClass);
		return unmarshal(unmarshaller, element);
	}

	/**
	 * Unmarshals the element into the given object, which is filled and returned.
	 */
	public static Object convertDomToCastor(org.w3c.dom.Element element, Object target) throws XMLParsingException
	{
		Unmarshaller unmarshaller = getContext().createUnmarshaller();
		unmarshaller.setObject(target);
		return unmarshal(unmarshaller, element);
	}

	private static Object unmarshal(Unmarshaller unmarshaller, org.w3c.dom.Element element)
			throws XMLParsingException
	{
		try
		{
			return unmarshaller.unmarshal(element);
		}
		catch (XMLException e)
		{
			throw new XMLParsingException(e);
		}
	}

	/**
	 * Marshals the object (a castor bean) into the given node: as the last child of an element, or as
	 * the document element of an empty document.
	 */
	public static void convertCastorToDom(Object object, org.w3c.dom.Node parent) throws XMLParsingException
	{
		Marshaller marshaller = createMarshaller();
		marshaller.setNode(parent);
		try
		{
			marshaller.marshal(object);
		}
		catch (XMLException e)
		{
			throw new XMLParsingException(e);
		}
	}
}
