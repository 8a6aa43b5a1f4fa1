/*
 * Evaluates nested conditional macros while collecting output text. A caller reports each if,
 * elsif, else and endif in template order, and text, includes and identifier changes are kept only
 * while the innermost open level is in an active branch. Two parallel stacks hold one entry per
 * open level. The identifier map belongs to the caller, so definitions made here or in included
 * templates stay visible to it.
 */
package com.melvatra.solution.templates;

import java.util.Map;
import java.util.Stack;

/**
 * Class to handle macro functions
 */
public class MacroHandler 
{
	/**
	 * Per open level, whether the current branch is active; it is false whenever the enclosing
	 * level is inactive.
	 */
	private Stack ifStack = new Stack();
	/**
	 * Per open level, whether a branch has already been taken, so that later elsif and else
	 * branches stay off.
	 */
	private Stack ifEnteredStack = new Stack();
    private Map identifiers;
    private StringBuffer stringBuffer = new StringBuffer();
    
    /**
	 * Creates a MacroHandler
	 * @param identifiers the defined identifiers and their values
	 */
	public MacroHandler(Map identifiers)
    {
        this.identifiers = identifiers;
    }

    public void setIf(boolean value)
	{
		if(!ifStack.isEmpty() && !((Boolean)ifStack.peek()).booleanValue())
		{
			ifStack.push(new Boolean(false));
		}
		else
		{
			ifStack.push(new Boolean(value));
		}
		ifEnteredStack.push(ifStack.peek());
	}
	
	public void setElsif(boolean value) throws Exception
	{
		if(ifStack.isEmpty())
		{
			throw new Exception(Messages.getString("MacroHandler.noIfForElseifDefinedError")); //$NON-NLS-1$
		}

		// After this pop the top is the enclosing level, which the following checks read.
		ifStack.pop();
		
		if (((Boolean)ifEnteredStack.peek()).booleanValue())
		{
			ifStack.push(new Boolean(false));			
		}
		else
		{
			if(!ifStack.isEmpty() && !((Boolean)ifStack.peek()).booleanValue())
			{
				ifStack.push(new Boolean(false));
			}
			else
			{
				ifStack.push(new Boolean(value));
				// Marks this level as taken, so for if false, elsif true, else, the else pushes
				// false.
				ifEnteredStack.pop();
				ifEnteredStack.push(ifStack.peek());
			}
		}
	}

	public void setElse() throws Exception
	{
		if(ifStack.isEmpty())
		{
			throw new Exception(Messages.getString("MacroHandler.noIfForElseDefinedError")); //$NON-NLS-1$
		}
		
		boolean ifValue = ((Boolean)ifStack.pop()).booleanValue();

		if (((Boolean)ifEnteredStack.peek()).booleanValue())
		{
			ifStack.push(new Boolean(false));			
		}
		else
		{
			if(!ifStack.isEmpty() && !((Boolean)ifStack.peek()).booleanValue())
			{
				ifStack.push(new Boolean(false));
			}
			else
			{
				// When no branch was taken and the enclosing level is active, the popped value is
				// inverted; after an if or elsif that did not match it is false, so the else turns
				// on.
				ifStack.push(new Boolean(!ifValue));
			}
		}
	}

	public void setEndIf() throws Exception
	{
		if(ifStack.isEmpty())
		{
			throw new Exception(Messages.getString("MacroHandler.noIfForEndIfDefinedError")); //$NON-NLS-1$
		}
		ifStack.pop();
		ifEnteredStack.pop();
	}

	/** Throws if an if is still open at the end of the template. */
	public void checkEndIf() throws Exception
	{
		if(!ifStack.isEmpty())
		{
			throw new Exception(Messages.getString("MacroHandler.noEndIfDefinedError")); //$NON-NLS-1$
		}
	}
	
    public boolean identifierExists(String id)
    {
        return identifiers.containsKey(id);
    }

    public String getValue(String id)
    {
        return (String) identifiers.get(id);
    }

    public void addIdentifier(String id, String value)
    {
        if(isEchoOn())
        {
            identifiers.put(id,value);
        }
    }
    
    public void removeIdentifier(String id)
    {
        if(isEchoOn())
        {
            identifiers.remove(id);
        }
    }
    
	/** Adds the processed text of the named template, sharing the identifiers. */
	public void includeFile(String name) throws TemplatesException
	{
        if(isEchoOn())
        {
            // The same map is passed on, so the included template's defines and undefines change
            // this handler's identifiers.
            addText(TemplatesManager.getInstance().applyTemplate(name, identifiers));
        }
	}

    public void addText(String text)
    {
        if(isEchoOn())
        {
            stringBuffer.append(text);
        }
    }    
    
    public String getText()
	{
		return stringBuffer.toString();
	}

    /** Text is emitted only outside conditionals or inside an active branch. */
    private boolean isEchoOn()
    {
        return ifStack.isEmpty() || ((Boolean)ifStack.peek()).booleanValue();
    }
}
