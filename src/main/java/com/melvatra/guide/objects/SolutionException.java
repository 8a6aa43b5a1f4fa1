package com.melvatra.guide.objects;

/**
 * Checked exception for XML save and reload of solution objects.
 */
public class SolutionException extends Exception {

  private static final long serialVersionUID = 4304892940256038770L;

  public SolutionException() {
    super();
  }

  public SolutionException(String arg0) {
    super(arg0);
  }

  public SolutionException(Throwable arg0) {
    super(arg0);
  }

  public SolutionException(String arg0, Throwable arg1) {
    super(arg0, arg1);
  }
}
