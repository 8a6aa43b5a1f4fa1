package com.melvatra.solution.templates;

/**
 * Defines an exception for templates
 */
public class TemplatesException extends Exception 
{
    private static final long serialVersionUID = 5762282609903319056L;

    /**
	 * Creates an empty TemplatesException
	 */
	public TemplatesException() 
    {
		super();
	}

    /**
     * Creates an TemplatesException with the specified detail message.
     * @param message the detail message.
     */
    public TemplatesException(String message) 
    {
        super(message);
    }

    /**
     * Creates a TemplatesException with the specified nested exception.
     * @param cause the nested exception
     */
    public TemplatesException(Throwable cause) 
    {
        super(cause);
    }

    /**
     * Creates a TemplatesException with the specified detail message and 
     * nested exception.
     * @param message he detail message.
     * @param cause the nested exception
     */
    public TemplatesException(String message, Throwable cause) 
    {
        super(message, cause);
    }    
}
