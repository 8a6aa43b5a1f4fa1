/*
 * Splits a template into tokens for a java_cup parser, reading the whole stream as UTF-8 on the
 * first call. Outside a directive it yields TEXT runs and START at each "<%". Inside one it yields
 * operators, keywords, identifiers and quoted values until "%>" returns END and text mode resumes.
 * The inDirective flag and the read position pos carry that mode from one call to the next, so one
 * instance must hand out its tokens in order. For "a<%if x%>b" the calls give TEXT "a", START, IF,
 * IDENTIFIER "x", END, TEXT "b", then EOF.
 */
package com.melvatra.solution.templates;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java_cup.runtime.Symbol;

/**
 * Scanner for template macros: text outside <code>&lt;% ... %&gt;</code>
 * is passed as TEXT, directives are split into tokens.
 */
public class Scanner implements java_cup.runtime.Scanner
{
	private static final String[] KEYWORDS = {"if", "ifdef", "ifndef", "elsif", "elsifdef", "elsifndef", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		"else", "endif", "define", "undef", "include"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/**
	 * This array runs parallel to KEYWORDS: the symbol at each index belongs to the keyword at the
	 * same index, so the two arrays must change together.
	 */
	private static final int[] KEYWORD_SYMS = {sym.IF, sym.IFDEF, sym.IFNDEF, sym.ELSIF, sym.ELSIFDEF, sym.ELSIFNDEF,
		sym.ELSE, sym.ENDIF, sym.DEFINE, sym.UNDEF, sym.INCLUDE};
	/**
	 * The operators are tried in this order, so "!=" must stay ahead of "!". OPERATOR_SYMS pairs
	 * with this array by index.
	 */
	private static final String[] OPERATORS = {"%>", "&&", "||", "==", "!=", "!", "(", ")", "+"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
	private static final int[] OPERATOR_SYMS = {sym.END, sym.AND, sym.OR, sym.EQ, sym.NEQ, sym.NOT, sym.LPAREN, sym.RPAREN, sym.PLUS};
	private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*"); //$NON-NLS-1$

	private InputStream inStream;
	private MacroHandler macroHandler;
	private String text;
	private int pos;
	private boolean inDirective;

	/**
	 * Creates a Scanner
	 * @param inStream the template content, UTF-8
	 */
	public Scanner(InputStream inStream)
	{
		this.inStream = inStream;
	}

	public void setMacroHandler(MacroHandler macroHandler)
	{
		this.macroHandler = macroHandler;
	}

	public MacroHandler getMacroHandler()
	{
		return macroHandler;
	}

	public Symbol next_token() throws Exception
	{
		if(text == null)
		{
			text = new String(inStream.readAllBytes(), "UTF-8"); //$NON-NLS-1$
			inStream.close();
		}
		if(!inDirective)
		{
			if(pos >= text.length())
			{
				return new Symbol(sym.EOF);
			}
			if(text.startsWith("<%", pos)) //$NON-NLS-1$
			{
				pos += 2;
				inDirective = true;
				return new Symbol(sym.START);
			}
			int end = text.indexOf("<%", pos); //$NON-NLS-1$
			if(end < 0)
			{
				end = text.length();
			}
			String value = text.substring(pos, end);
			pos = end;
			return new Symbol(sym.TEXT, value);
		}
		// Running out of text inside a directive gives EOF rather than an error, so an unclosed
		// "<%" ends the token stream without a complaint.
		while(pos < text.length() && Character.isWhitespace(text.charAt(pos)))
		{
			pos++;
		}
		if(pos >= text.length())
		{
			return new Symbol(sym.EOF);
		}
		for(int i = 0; i < OPERATORS.length; i++)
		{
			if(text.startsWith(OPERATORS[i], pos))
			{
				pos += OPERATORS[i].length();
				// Only "%>", the END symbol, takes the scanner out of directive mode.
				inDirective = OPERATOR_SYMS[i] != sym.END;
				return new Symbol(OPERATOR_SYMS[i]);
			}
		}
		char c = text.charAt(pos);
		if(c == '"')
		{
			return new Symbol(sym.VALUE, readValue());
		}
		Matcher matcher = IDENTIFIER.matcher(text).region(pos, text.length());
		if(matcher.lookingAt())
		{
			String id = matcher.group();
			pos = matcher.end();
			// The identifier was matched greedily before this lookup, so "ifdef" becomes IFDEF
			// rather than IF, and "if.x" stays an identifier.
			for(int i = 0; i < KEYWORDS.length; i++)
			{
				if(KEYWORDS[i].equals(id))
				{
					return new Symbol(KEYWORD_SYMS[i]);
				}
			}
			return new Symbol(sym.IDENTIFIER, id);
		}
		throw new Exception(Messages.getString("Scanner.unknownCharacterError") + c); //$NON-NLS-1$
	}

	/** Reads a double-quoted value; \" and \\ stand for " and \. */
	private String readValue() throws Exception
	{
		StringBuffer value = new StringBuffer();
		pos++;
		while(pos < text.length() && text.charAt(pos) != '"')
		{
			char c = text.charAt(pos++);
			// Only \" and \\ are escapes. Any other backslash is kept, so "a\nb" keeps both its
			// backslash and the n.
			if(c == '\\' && pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\\'))
			{
				c = text.charAt(pos++);
			}
			value.append(c);
		}
		if(pos >= text.length())
		{
			throw new Exception(Messages.getString("Scanner.unclosedValueError")); //$NON-NLS-1$
		}
		pos++;
		return value.toString();
	}
}
