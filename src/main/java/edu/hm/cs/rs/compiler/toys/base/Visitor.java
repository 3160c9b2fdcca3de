package edu.hm.cs.rs.compiler.toys.base;

/** A visitor that gets the matched subtree and a message describing the match. */
@FunctionalInterface
public interface Visitor {
  /**
   * Method called when visiting subtree matches.
   *
   * @param input matched subtree.
   * @param message description of the match.
   * @throws SemanticError if the subtree breaks a semantic rule.
   */
  void visit(Tree input, String message) throws SemanticError;
}
