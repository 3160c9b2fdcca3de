package edu.hm.cs.rs.compiler.toys.compiler;

import edu.hm.cs.rs.compiler.toys.base.AttributedNode;

/**
 * One stack machine instruction: an operator like "push" and an optional operand like "3".
 * Attributes: "target" marks a jump target, "comment" describes the instruction.
 */
public class Instruction extends AttributedNode {

  private final String operator;

  /** Operand as written, or null. */
  private final String operand;

  /**
   * Construct an instruction without operand.
   *
   * @param op operator.
   */
  public Instruction(final String op) {
    this(op, null);
  }

  /**
   * Construct an instruction.
   *
   * @param op operator.
   * @param arg operand as written, e.g. "-1".
   */
  public Instruction(final String op, final String arg) {
    operator = op;
    operand = arg;
  }

  /** @return operator. */
  public String getOperator() {
    return operator;
  }

  /** @return operand as written, or null. */
  public String getOperand() {
    return operand;
  }

  /** @return operand as int. */
  public int getIntOperand() {
    return Integer.parseInt(operand);
  }

  /** @return the instruction as written, like "push 3". */
  @Override
  public String toString() {
    return operand == null ? operator : operator + " " + operand;
  }
}
