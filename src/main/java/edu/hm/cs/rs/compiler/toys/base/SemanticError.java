package edu.hm.cs.rs.compiler.toys.base;

/** A tree does not fit the semantic rules. */
public class SemanticError extends Exception {

  /**
   * Construct with a message.
   *
   * @param message what went wrong.
   */
  public SemanticError(final String message) {
    super(message);
  }
}
