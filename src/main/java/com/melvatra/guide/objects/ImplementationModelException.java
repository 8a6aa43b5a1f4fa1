/*
 * Checked exception raised by the implementation model's object and guide operations; the four
 * constructors pass message and cause to Exception.
 */
package com.melvatra.guide.objects;

public class ImplementationModelException extends Exception {

  private static final long serialVersionUID = -8084510118538814681L;

  public ImplementationModelException() {
    super();
  }

  public ImplementationModelException(String message) {
    super(message);
  }

  public ImplementationModelException(Throwable cause) {
    super(cause);
  }

  public ImplementationModelException(String message, Throwable cause) {
    super(message, cause);
  }
}
