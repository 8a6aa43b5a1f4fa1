package com.melvatra.guide.objects;

/**
 * Exception thrown when errors occur during validation rule execution.
 */
public class ValidationRuleException extends Exception {

  /**
   * Keeping this serialVersionUID fixed keeps serialized instances readable.
   */
  private static final long serialVersionUID = 3528405298256531768L;

  public ValidationRuleException() {
    super();
  }

  public ValidationRuleException(String arg0) {
    super(arg0);
  }

  public ValidationRuleException(Throwable arg0) {
    super(arg0);
  }

  public ValidationRuleException(String arg0, Throwable arg1) {
    super(arg0, arg1);
  }
}
