/*
 * A checked exception for engine failures that writes an error entry to the common plugin log as
 * soon as it is built with a message or a cause; the no-argument form logs nothing.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;

import org.eclipse.core.runtime.Status;

public class SolutionEngineException extends Exception {
	private static final long serialVersionUID = 7280705935247146098L;

	public SolutionEngineException() {
		super();
	}

	public SolutionEngineException(String message) {
		super(message);
		CommonPlugin.log(Status.ERROR, message, this);
	}

	public SolutionEngineException(Throwable cause) {
		super(cause);
		// With only a cause, the logged message is the cause's own message, which Throwable allows
		// to be null.
		CommonPlugin.log(Status.ERROR, cause.getMessage(), cause);
	}

	public SolutionEngineException(String message, Throwable cause) {
		super(message, cause);
		CommonPlugin.log(Status.ERROR, message, cause);
	}
}
