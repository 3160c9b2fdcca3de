package edu.hm.cs.rs.compiler.toys.base;

/** The input does not fit the lexical or syntactic rules. */
public class SyntaxError extends Exception {

  /**
   * Construct with a message.
   *
   * @param message what went wrong.
   */
  public SyntaxError(final String message) {
    super(message);
  }
}
