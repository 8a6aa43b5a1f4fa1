package com.melvatra.solution.templates;

import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.plugin.Template;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A class to manage solution templates
 */
public class TemplatesManager 
{
	private static TemplatesManager templatesManager = new TemplatesManager();
	
	/** Creates a TemplatesManager */
	private TemplatesManager()
	{		
	}
	
	/**
	 * Returns an instace of the templates manager
	 * @return an instace of the templates manager
	 */
	public static TemplatesManager getInstance()
	{
		return templatesManager;		
	}

	/**
	 * Apply template according to its type
	 * @param type Type of template to apply as defined in the solution plugin
	 * @return The content after the template application
	 * @throws TemplatesException
	 */
	public String applyTemplate(String type) throws TemplatesException 
	{
		Template template = 
			SolutionPlugin.getDefault().getTemplate(type);
		if(template == null)
		{
			throw new TemplatesException(
				Messages.getString("TemplatesManager.templateNotFoundError") + type); //$NON-NLS-1$
		}
		return macroProcess(readTemplate(template), new HashMap());
	}

	public String applyTemplate(String type, Map defs) throws TemplatesException 
	{
		Template template = 
			SolutionPlugin.getDefault().getTemplate(type);
		if(template == null)
		{
			throw new TemplatesException(
				Messages.getString("TemplatesManager.templateNotFoundError") + type); //$NON-NLS-1$
		}
		return macroProcess(readTemplate(template), defs);
	}

	/** Applies a template with definitions given as "name=value" pairs separated by ';'. */
	public String applyTemplate(String type, String args) throws TemplatesException 
	{ 
		HashMap identifiers = new HashMap();
		if(args!=null)
		{
			StringTokenizer defs = new StringTokenizer(args, ";"); //$NON-NLS-1$
			while(defs.hasMoreTokens())
			{
				String def = defs.nextToken();
				int idx = def.indexOf("="); //$NON-NLS-1$
				if(idx < 0)
				{
					throw new TemplatesException(
						Messages.getString("TemplatesManager.definitionError") + def); //$NON-NLS-1$
				}
				String name = def.substring(0, idx);
				String value = def.substring(idx + 1);
				identifiers.put(name, value);			
			}			
		}
		return applyTemplate(type, identifiers);
	}
	
	/**
	 * @param template the template to read
	 * @return InputStream with the content of the template
	 * @throws TemplatesException
	 */
	private InputStream readTemplate(Template template) throws TemplatesException 
	{
		try 
		{
			URL url = new URL(SolutionPlugin.getDefault().getInstallURL(), template.getURL());
			return url.openStream();
		} 
		catch (MalformedURLException e) 
		{
			throw new TemplatesException(e);
		} 
		catch (IOException e) 
		{
			throw new TemplatesException(e);
		}
	}

	/**
	 * Macro process the given content
	 * @param inStream The content to process
	 * @param identifiers the defined identifiers and their values
	 * @return the processed string
	 * @throws TemplatesException
	 */
	public String macroProcess(InputStream inStream, Map identifiers) throws TemplatesException
	{
		MacroHandler macroHandler = new MacroHandler(identifiers);
		
		Scanner scanner = new Scanner(inStream);
		scanner.setMacroHandler(macroHandler);
		Parser parser = new Parser(scanner);
		try 
		{
			parser.parse();
		} 
		catch (Exception e) 
		{
			throw new TemplatesException(e);
		}
		return macroHandler.getText();
	}
 


}
