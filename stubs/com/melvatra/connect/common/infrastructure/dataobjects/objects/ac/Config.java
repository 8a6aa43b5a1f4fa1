package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the common plug-in's datasource configuration bean (castor element <code>config</code>):
 * the attributes of the element, whatever their names, kept in document order. Castor reads them
 * through {@link ConfigDescriptor}; a datasource writes them back through {@link ConfigHandler}.
 */
public class Config
{
	/** The attribute values by attribute name. */
	Map attributes = new LinkedHashMap();
}
