package edu.hm.cs.rs.compiler.toys.base;

/**
 * A token delivered by a scanner. Its type is the name of the accepting state; its value
 * attribute, if any, is the lexeme.
 */
public class Token extends AttributedNode {

  /** Token type. Example: "identifier". */
  private final String type;

  /**
   * Construct a token.
   *
   * @param tp token type.
   */
  public Token(final String tp) {
    type = tp;
  }

  /**
   * Construct a token from a character type, like the end marker '$'.
   *
   * @param ch token type. Will be converted to string.
   */
  public Token(final char ch) {
    this(Character.toString(ch));
  }

  /** @return token type. */
  public String getType() {
    return type;
  }

  /**
   * A token equals a token of the same type and attributes.
   *
   * @param other Token.
   * @return true if equal.
   */
  @Override
  public boolean equals(final Object other) {
    return other instanceof Token && type.equals(((Token) other).type) && super.equals(other);
  }

  @Override
  public String toString() {
    return type + attributeStringList();
  }
}
