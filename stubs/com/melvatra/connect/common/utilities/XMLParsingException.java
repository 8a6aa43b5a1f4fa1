package com.melvatra.connect.common.utilities;

/**
 * Stand-in for the common plug-in's XML parsing exception: XMLUtil could not parse, map or write XML.
 */
public class XMLParsingException extends Exception
{
	public XMLParsingException(Throwable cause)
	{
		super(cause);
	}
}
