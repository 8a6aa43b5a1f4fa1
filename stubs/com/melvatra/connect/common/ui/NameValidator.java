package com.melvatra.connect.common.ui;

/**
 * Stand-in for the common plug-in's name validator: checks a name typed by the
 * user against the configured rules.
 */
public class NameValidator
{
	/** The pattern of a full validation; isValidNotStartWithDigits checks the rules only. */
	private String m_regex;
	private boolean m_failOnStartWithDigit = false;
	private boolean m_failOnEmpty = false;
	private boolean m_failOnDot = false;

	public NameValidator(String regex)
	{
		m_regex = regex;
	}

	public void setFailOnStartWithDigit(boolean fail)
	{
		m_failOnStartWithDigit = fail;
	}

	public void setFailOnEmpty(boolean fail)
	{
		m_failOnEmpty = fail;
	}

	public void setFailOnDot(boolean fail)
	{
		m_failOnDot = fail;
	}

	/**
	 * @return true when the name breaks none of the rules set: empty, starting
	 * with a digit, containing a dot.
	 */
	public boolean isValidNotStartWithDigits(String name)
	{
		if (name == null || name.length() == 0)
			return !m_failOnEmpty;
		if (m_failOnStartWithDigit && Character.isDigit(name.charAt(0)))
			return false;
		if (m_failOnDot && name.indexOf('.') >= 0)
			return false;
		return true;
	}
}
