package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.Iterator;
import java.util.Map;

import org.exolab.castor.types.AnyNode;
import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Stand-in for the castor field handler of {@link Datasource}'s config (named in the mapping file): it
 * writes the config as a <code>config</code> element with one attribute per entry.
 */
public class ConfigHandler extends XMLFieldHandler
{
	public Object getValue(Object datasource)
	{
		Config config = ((Datasource) datasource).getConfig();
		if (config == null)
		{
			return null;
		}
		AnyNode node = new AnyNode(AnyNode.ELEMENT, "config", null, null, null);
		for (Iterator i = config.attributes.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry) i.next();
			node.addAttribute(new AnyNode(AnyNode.ATTRIBUTE, (String) entry.getKey(), null, null, (String) entry.getValue()));
		}
		return node;
	}

	public void setValue(Object datasource, Object config)
	{
		((Datasource) datasource).setConfig((Config) config);
	}
}
