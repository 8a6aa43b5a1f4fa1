/*
 * Defines the integer codes for the token kinds of the template macro language as constants a
 * scanner and parser can share. The kinds run from conditional directives and operators to
 * identifiers, values and plain text.
 */
package com.melvatra.solution.templates;

public class sym {
  /**
   * The constants are listed out of numeric order; the 26 codes cover 0 through 25, and no value
   * repeats.
   */
  public static final int ELSIFNDEF = 9;
  public static final int INCLUDE = 14;
  public static final int AND = 15;
  public static final int IFDEF = 5;
  public static final int ELSE = 10;
  public static final int PLUS = 22;
  public static final int RPAREN = 21;
  public static final int OR = 16;
  public static final int DEFINE = 12;
  public static final int ENDIF = 11;
  public static final int ELSIF = 7;
  public static final int IFNDEF = 6;
  public static final int VALUE = 24;
  public static final int NOT = 17;
  public static final int IDENTIFIER = 23;
  public static final int END = 3;
  public static final int IF = 4;
  public static final int LPAREN = 20;
  public static final int EOF = 0;
  public static final int UNDEF = 13;
  public static final int ELSIFDEF = 8;
  public static final int error = 1;
  public static final int EQ = 18;
  public static final int START = 2;
  public static final int TEXT = 25;
  public static final int NEQ = 19;
}
