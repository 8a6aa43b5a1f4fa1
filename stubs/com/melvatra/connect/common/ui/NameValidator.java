package com.melvatra.connect.common.ui;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Stand-in for the common plug-in's name validator: checks a name typed by the
 * user against the configured rules, or a text against a pattern.
 */
public class NameValidator
{
	/** The pattern of a full validation; isValidNotStartWithDigits checks the rules only. */
	private String m_regex;
	private boolean m_failOnStartWithDigit = false;
	private boolean m_failOnEmpty = false;
	private boolean m_failOnDot = false;
	/** Names the field in the message of a failed validate. */
	private String m_fieldName = "name"; //$NON-NLS-1$

	public NameValidator(String regex)
	{
		m_regex = regex;
	}

	/**
	 * @param regex the pattern the whole text must match in validate.
	 * @param unused ignored.
	 * @param fieldName the field's name shown in the error message; the field must be filled.
	 */
	public NameValidator(String regex, String unused, String fieldName)
	{
		m_regex = regex;
		m_fieldName = fieldName;
		m_failOnEmpty = true;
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

	/**
	 * @return an OK status when the whole text (null counts as empty) matches the
	 * pattern, else an ERROR status whose message names the field; an empty text is an
	 * error when the field must be filled.
	 */
	public IStatus validate(String text)
	{
		if (m_failOnEmpty && (text == null || text.length() == 0))
			return new Status(IStatus.ERROR, CommonPlugin.PLUGIN_ID, "Enter the " + m_fieldName); //$NON-NLS-1$
		if (Pattern.matches(m_regex, text == null ? "" : text)) //$NON-NLS-1$
			return Status.OK_STATUS;
		return new Status(IStatus.ERROR, CommonPlugin.PLUGIN_ID, "Invalid " + m_fieldName); //$NON-NLS-1$
	}

	/** @return true unless the status is an error or a cancel; null counts as valid. */
	public static boolean isStatusValid(IStatus status)
	{
		return status == null || !status.matches(IStatus.ERROR | IStatus.CANCEL);
	}

	/** @return the IMessageProvider message type that matches the status severity. */
	public static int toMessageType(IStatus status)
	{
		if (status == null)
			return IMessageProvider.NONE;
		switch (status.getSeverity())
		{
			case IStatus.ERROR:
				return IMessageProvider.ERROR;
			case IStatus.WARNING:
				return IMessageProvider.WARNING;
			case IStatus.INFO:
				return IMessageProvider.INFORMATION;
			default:
				return IMessageProvider.NONE;
		}
	}
}
