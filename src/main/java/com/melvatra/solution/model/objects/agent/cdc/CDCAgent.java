/*
 * Holds the settings shared by the CDC agents: log level, start timestamp, data source type and a
 * before-image flag. Each is mapped to an attribute of the agentBase element that AgentBase
 * creates, and fromXml reads them back after the name. getStartTimePattern returns the start time
 * with a T in place of the space when it has the exact date-time shape checked below, and returns
 * it unchanged otherwise.
 */
package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;
import com.melvatra.solution.model.objects.agent.AgentBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

public class CDCAgent extends AgentBase 
{
	public static final String LOG_LEVEL_API = "API";
	public static final String LOG_LEVEL_INTERNAL_CALLS = "InternalCalls";
	public static final String LOG_LEVEL_INFO = "Info";
	public static final String LOG_LEVEL_DEBUG = "Debug";
	public static final String LOG_LEVEL_DEFAULT = "None";
	
	/**
	 * Matches four digits, a dash, two digits, a dash and two digits, then a space and two-digit
	 * hours, minutes and seconds separated by colons.
	 */
	private static final Pattern timeStampPattern = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}:[0-9]{2}");
	
	
	private String m_dataSourceType ="";
	/**
	 * None until it is set; fromXml replaces it, with null when the logLevel attribute is absent.
	 */
	private String m_logLevel = LOG_LEVEL_DEFAULT;
	private String m_startTime="";
	private boolean m_beforeImage=false;

	public String getLogLevel(){
		return m_logLevel;
	}
	public String getStartTime(){
		return m_startTime;
	}
	
	public String getStartTimePattern() {
		return toPatternStartTime(m_startTime);
	}
	
	public void setStartTime(String i_startTime){
		 m_startTime=i_startTime;
	}
	
	public void setLogLevel(String i_logLevel){
		m_logLevel=i_logLevel;
	}
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		super.fromXml(node);
		m_logLevel = node.getAttributeValue("logLevel");
		m_startTime = node.getAttributeValue("startTimestamp");
		m_dataSourceType = node.getAttributeValue("dataSourceType");
		m_beforeImage = Utilities.getBooleanAttribute(node, "beforeImage");
		return this;
	}

	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "logLevel", m_logLevel);
		Utilities.setAttribute(node, "startTimestamp", m_startTime);
		Utilities.setAttribute(node, "dataSourceType", m_dataSourceType);
		Utilities.setAttribute(node, "beforeImage", m_beforeImage);
		return node;
	}
	
	public String getDataSourceType(){
		return m_dataSourceType;
	}
	public void setDataSourceType(String sourceType){
		m_dataSourceType = sourceType;
	}
	
	public void setBeforeImage(boolean selection){
		m_beforeImage = selection;
	}
	
	public boolean getBeforeImage(){
		return m_beforeImage;
	}
	
	/**
	 * Replaces a space between date and time by a 'T'.
	 */
	private String toPatternStartTime(String startTime) {
		// matches requires the whole string to fit, so "1234-56-78 90:12:34" becomes
		// "1234-56-78T90:12:34", while "current time" or a timestamp with trailing text is
		// returned as is. Only the digit layout is checked, not whether the values are in range.
		Matcher timeStampMatcher = timeStampPattern.matcher(startTime);
		if (timeStampMatcher.matches()) {
			startTime = startTime.replace(' ', 'T');
		}
		return startTime;
	}
}
