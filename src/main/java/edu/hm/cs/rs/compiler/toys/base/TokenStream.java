package edu.hm.cs.rs.compiler.toys.base;

import java.util.ArrayList;
import java.util.List;

/** Sequence of tokens, filled by a scanner and read once by a parser. */
public class TokenStream {

  private final List<Token> tokens = new ArrayList<>();

  /** Index of the next token to read. */
  private int next = 0;

  /**
   * Append a token.
   *
   * @param token token to append.
   */
  void add(final Token token) {
    tokens.add(token);
  }

  /** @return true if there are tokens left. */
  public boolean hasMore() {
    return next < tokens.size();
  }

  /** @return the next token. */
  public Token getNext() {
    return tokens.get(next++);
  }
}
