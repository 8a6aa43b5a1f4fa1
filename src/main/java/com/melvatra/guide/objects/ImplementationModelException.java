package com.melvatra.guide.objects;

/**
 * Checked exception for model access. The cause constructors keep the underlying Throwable.
 */
public class ImplementationModelException extends Exception {

  private static final long serialVersionUID = -8084510118538814681L;

  public ImplementationModelException() {
    super();
  }

  public ImplementationModelException(String arg0) {
    super(arg0);
  }

  public ImplementationModelException(Throwable arg0) {
    super(arg0);
  }

  public ImplementationModelException(String arg0, Throwable arg1) {
    super(arg0, arg1);
  }
}
