package com.melvatra.solution.tasks.common.control;

/**
 * Defines an exception for step control
 */
public class StepControlException extends Exception 
{
    private static final long serialVersionUID = -6508822530463059753L;

    /**
	 * Creates an empty StepControlException
	 */
	public StepControlException() 
    {
		super();
	}

    /**
     * Creates an SteControlException with the specified detail message.
     * @param message the detail message.
     */
    public StepControlException(String message) 
    {
        super(message);
    }

    /**
     * Creates a StepControlException with the specified nested exception.
     * @param cause the nested exception
     */
    public StepControlException(Throwable cause) 
    {
        super(cause);
    }

    /**
     * Creates a StepControlException with the specified detail message and 
     * nested exception.
     * @param message he detail message.
     * @param cause the nested exception
     */
    public StepControlException(String message, Throwable cause) 
    {
        super(message, cause);
    }    
}
