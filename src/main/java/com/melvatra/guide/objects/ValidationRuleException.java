/*
 * Checked exception that ValidationRule.validate declares for failures while a rule runs; results
 * of the check come back as returned outcomes instead. The constructors forward message and cause.
 */
package com.melvatra.guide.objects;

/**
 * Exception thrown when errors occur during validation rule execution.
 */
public class ValidationRuleException extends Exception {

  private static final long serialVersionUID = 3528405298256531768L;

  public ValidationRuleException() {
    super();
  }

  public ValidationRuleException(String message) {
    super(message);
  }

  public ValidationRuleException(Throwable cause) {
    super(cause);
  }

  public ValidationRuleException(String message, Throwable cause) {
    super(message, cause);
  }
}
