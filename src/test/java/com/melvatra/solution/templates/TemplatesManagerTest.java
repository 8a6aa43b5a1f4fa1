/*
 * Feeds template text to macroProcess as UTF-8 bytes and checks both the expanded output and the
 * identifier map afterwards, which define and undef change in place. The cases cover substitution,
 * defines, conditions, nesting, an if left open, and includes resolved through the started
 * plug-in.
 */
package com.melvatra.solution.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.melvatra.solution.plugin.PluginFixture;

/**
 * Tests the template macro language through TemplatesManager.macroProcess
 */
public class TemplatesManagerTest 
{
	private String process(String template, Map identifiers) throws Exception
	{
		// the template is encoded as UTF-8, so the "ü" in the expected output shows that the input
		// is decoded as UTF-8.
		return TemplatesManager.getInstance().macroProcess(
			new ByteArrayInputStream(template.getBytes("UTF-8")), identifiers); //$NON-NLS-1$
	}

	@Test
	public void testSubstitutionAndDefines() throws Exception
	{
		Map identifiers = new HashMap();
		identifiers.put("NAME", "n"); //$NON-NLS-1$ //$NON-NLS-2$
		// traced: text outside the macro markers, with its quotes, #id#, {key} and the newline, is
		// copied as is; NAME gives "n"; A is defined as "a" + NAME and prints "an"; after undef
		// the ifdef takes its else; the escaped literal prints q"b\; B is defined but prints
		// nothing; C sits in a false if.
		assertEquals("<x id='#id#' t=\"{key}\">\nn|an|undef|q\"b\\|ü</x>", //$NON-NLS-1$
			process("<x id='#id#' t=\"{key}\">\n<%NAME%>|<%define A \"a\" + NAME%><%A%>|" //$NON-NLS-1$
				+ "<%undef A%><%ifdef A%>def<%else%>undef<%endif%>|<%\"q\\\"b\\\\\"%>|ü" //$NON-NLS-1$
				+ "<%define B \"b\"%><%if NAME == \"x\"%><%define C%><%endif%></x>", identifiers)); //$NON-NLS-1$
		// the map outlives the call: B stays defined, undef removed A, and the define of C in the
		// false branch never ran.
		assertEquals("b", identifiers.get("B")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(identifiers.get("A")); //$NON-NLS-1$
		assertNull(identifiers.get("C")); //$NON-NLS-1$
	}

	@Test
	public void testConditions() throws Exception
	{
		Map identifiers = new HashMap();
		identifiers.put("A", "a"); //$NON-NLS-1$ //$NON-NLS-2$
		identifiers.put("B", "b"); //$NON-NLS-1$ //$NON-NLS-2$
		// traced: 1 since "a" matches and "b" is not "a"; 2 since !(B == "x") is true; 0 is
		// skipped; 3 since C is undefined; 4 is skipped, so elsifndef gives 5; 6 is taken, so the
		// elsifdef's 7 is blocked although it is also true.
		assertEquals("12356", process("<%if A == \"a\" && B != \"a\"%>1<%endif%>" //$NON-NLS-1$ //$NON-NLS-2$
			+ "<%if A == \"x\" || !(B == \"x\")%>2<%endif%><%if !(A == \"a\")%>0<%endif%>" //$NON-NLS-1$
			+ "<%ifndef C%>3<%endif%><%ifdef C%>4<%elsifndef C%>5<%endif%>" //$NON-NLS-1$
			+ "<%ifdef A%>6<%elsifdef A%>7<%endif%>", identifiers)); //$NON-NLS-1$
	}

	@Test
	public void testNestedBranches() throws Exception
	{
		Map identifiers = new HashMap();
		identifiers.put("A", "a"); //$NON-NLS-1$ //$NON-NLS-2$
		identifiers.put("B", "b"); //$NON-NLS-1$ //$NON-NLS-2$
		// the first if is true and its inner elsif gives "ab"; its own elsif is blocked though
		// true. The second if is false, so its nested if prints nothing although A is "a", and the
		// elsif gives "B".
		assertEquals("ab|B", process("<%if A == \"a\"%>a<%if B == \"x\"%>x<%elsif B == \"b\"%>b<%else%>e<%endif%>" //$NON-NLS-1$ //$NON-NLS-2$
			+ "<%elsif A == \"a\"%>1<%else%>2<%endif%>|" //$NON-NLS-1$
			+ "<%if A == \"x\"%><%if A == \"a\"%>3<%else%>4<%endif%><%elsif B == \"b\"%>B<%else%>5<%endif%>", //$NON-NLS-1$
			identifiers));
	}

	@Test
	public void testUnclosedIf() throws Exception
	{
		try
		{
			process("<%if \"a\" == \"a\"%>a", new HashMap()); //$NON-NLS-1$
			fail();
		}
		catch (TemplatesException e)
		{
			// the error raised by MacroHandler reaches the caller wrapped, so its message is read
			// from the cause.
			assertEquals(Messages.getString("MacroHandler.noEndIfDefinedError"), e.getCause().getMessage()); //$NON-NLS-1$
		}
	}

	@Test
	public void testInclude() throws Exception
	{
		PluginFixture.start();
		Map identifiers = new HashMap();
		identifiers.put("PROJECT_NAME", "P1"); //$NON-NLS-1$ //$NON-NLS-2$
		// the include of "Unknown" sits under ifdef X with X undefined, so it is never resolved;
		// the same include at the top level below must throw.
		String text = process("<a><%include \"RecentlyUsedProjectTask\"%><%ifdef X%><%include \"Unknown\"%><%endif%></a>", identifiers); //$NON-NLS-1$
		// uid "Open_P1" shows that PROJECT_NAME from the map reached the included template; the
		// text is passed as the assertion message to show the output on failure.
		assertTrue(text, text.startsWith("<a><guideElement>") && text.contains("uid=\"Open_P1\"")); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			process("<%include \"Unknown\"%>", identifiers); //$NON-NLS-1$
			fail();
		}
		catch (TemplatesException e)
		{
		}
		// definitions given as text need a value for each name
		try
		{
			// in the definitions text, "PROJECT_NAME=P1" has a value but "X" has none, so
			// applyTemplate fails and the message ends with the name "X".
			TemplatesManager.getInstance().applyTemplate("RecentlyUsedProjectTask", "PROJECT_NAME=P1;X"); //$NON-NLS-1$ //$NON-NLS-2$
			fail();
		}
		catch (TemplatesException e)
		{
			assertEquals(Messages.getString("TemplatesManager.definitionError") + "X", e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
