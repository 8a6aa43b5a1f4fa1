/*
 * Checks MacroHandler's conditional state directly. Text added while a branch is live reaches
 * getText(), text added in a blocked branch is dropped, and elsif, else or endif without an open
 * if throw with their own messages.
 */
package com.melvatra.solution.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;

import org.junit.Test;

/**
 * Tests the branch rules of MacroHandler
 */
public class MacroHandlerTest 
{
	@Test
	public void testBranches() throws Exception
	{
		// traced: the first block keeps only "b", because the second true elsif and the else are
		// blocked once a branch is taken; the second gives "g", because "e" and "f" sit under a
		// false outer if; the third gives "h". Together that is "bgh".
		MacroHandler handler = new MacroHandler(new HashMap());
		// the first true branch is taken, later ones are blocked
		handler.setIf(false);
		handler.addText("a"); //$NON-NLS-1$
		handler.setElsif(true);
		handler.addText("b"); //$NON-NLS-1$
		handler.setElsif(true);
		handler.addText("c"); //$NON-NLS-1$
		handler.setElse();
		handler.addText("d"); //$NON-NLS-1$
		handler.setEndIf();
		// an inner if inside a dead branch stays dead
		handler.setIf(false);
		handler.setIf(true);
		handler.addText("e"); //$NON-NLS-1$
		handler.setElse();
		handler.addText("f"); //$NON-NLS-1$
		handler.setEndIf();
		handler.setElse();
		handler.addText("g"); //$NON-NLS-1$
		handler.setEndIf();
		// a taken if blocks else
		handler.setIf(true);
		handler.addText("h"); //$NON-NLS-1$
		handler.setElse();
		handler.addText("i"); //$NON-NLS-1$
		handler.setEndIf();
		assertEquals("bgh", handler.getText()); //$NON-NLS-1$
	}

	@Test
	public void testMissingIf() throws Exception
	{
		try
		{
			// each case uses a new handler, so every call meets a handler with no if open.
			new MacroHandler(new HashMap()).setElsif(true);
			fail();
		}
		catch (Exception e)
		{
			assertEquals(Messages.getString("MacroHandler.noIfForElseifDefinedError"), e.getMessage()); //$NON-NLS-1$
		}
		try
		{
			new MacroHandler(new HashMap()).setElse();
			fail();
		}
		catch (Exception e)
		{
			assertEquals(Messages.getString("MacroHandler.noIfForElseDefinedError"), e.getMessage()); //$NON-NLS-1$
		}
		try
		{
			new MacroHandler(new HashMap()).setEndIf();
			fail();
		}
		catch (Exception e)
		{
			assertEquals(Messages.getString("MacroHandler.noIfForEndIfDefinedError"), e.getMessage()); //$NON-NLS-1$
		}
	}
}
