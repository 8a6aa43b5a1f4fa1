/*
 * CDC agent whose only change is an initial start time of "current time".
 */
package com.melvatra.solution.model.objects.agent.cdc;

public class OracleCDCAgent extends CDCAgent {
	public OracleCDCAgent(){
		super();
		this.setStartTime("current time");
	}
}
