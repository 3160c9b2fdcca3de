package edu.hm.cs.rs.compiler.toys.base;

/** A visitor that gets only the matched subtree, without a message. */

@FunctionalInterface
public interface VisitorMute {
  /**
   * Method called when visiting subtree matches.
   * @param input matched subtree.
   * @throws SemanticError
   */
  public void visit(Tree input) throws SemanticError;
}
