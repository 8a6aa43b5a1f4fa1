package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Stand-in for the castor descriptor of {@link Config}, which castor finds by its name (Config is not in
 * the mapping file): it accepts any attribute of a <code>config</code> element and keeps it in the
 * config under its own name.
 */
public class ConfigDescriptor extends XMLClassDescriptorImpl
{
	public ConfigDescriptor()
	{
		super(Config.class, "config");
	}

	/**
	 * A descriptor for the attribute of that name; none for elements.
	 */
	public XMLFieldDescriptor getFieldDescriptor(final String name, String namespace, NodeType nodeType)
	{
		if (nodeType != NodeType.Attribute)
		{
			return null;
		}
		XMLFieldDescriptorImpl descriptor = new XMLFieldDescriptorImpl(String.class, name, name, NodeType.Attribute);
		descriptor.setHandler(new XMLFieldHandler()
		{
			public Object getValue(Object config)
			{
				return ((Config) config).attributes.get(name);
			}

			public void setValue(Object config, Object value)
			{
				((Config) config).attributes.put(name, value);
			}
		});
		return descriptor;
	}
}
