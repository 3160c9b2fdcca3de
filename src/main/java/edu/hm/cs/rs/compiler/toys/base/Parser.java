package edu.hm.cs.rs.compiler.toys.base;

/** A parser turns a token stream into a parse tree. */
public interface Parser {
  /**
   * Parse tokens.
   *
   * @param tokens input tokens.
   * @return the parse tree.
   * @throws SyntaxError if the tokens do not fit the grammar.
   */
  Tree parse(TokenStream tokens) throws SyntaxError;
}
