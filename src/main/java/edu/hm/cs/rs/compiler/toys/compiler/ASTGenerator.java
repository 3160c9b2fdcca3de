package edu.hm.cs.rs.compiler.toys.compiler;

import edu.hm.cs.rs.compiler.toys.base.SemanticError;
import edu.hm.cs.rs.compiler.toys.base.Tree;

/** Semantic analysis: turns a parse tree into an abstract syntax tree. */
public interface ASTGenerator {
  /**
   * Analyze a parse tree.
   *
   * @param ast parse tree.
   * @return the abstract syntax tree.
   * @throws SemanticError if the tree breaks a semantic rule.
   */
  Tree analyze(Tree ast) throws SemanticError;
}
