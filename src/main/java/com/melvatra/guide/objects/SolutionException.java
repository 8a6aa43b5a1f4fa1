/*
 * Checked exception that ISolutionObject declares for XML save and reload; its constructors
 * forward message and cause to Exception.
 */
package com.melvatra.guide.objects;

public class SolutionException extends Exception {

  private static final long serialVersionUID = 4304892940256038770L;

  public SolutionException() {
    super();
  }

  public SolutionException(String message) {
    super(message);
  }

  public SolutionException(Throwable cause) {
    super(cause);
  }

  public SolutionException(String message, Throwable cause) {
    super(message, cause);
  }
}
