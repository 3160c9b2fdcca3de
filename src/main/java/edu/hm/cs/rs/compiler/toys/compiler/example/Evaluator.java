/*
 * Evaluates an arithmetic tree with a value stack: numerals push their value, add and mult nodes
 * replace the top two values with their result, and S prints the final value.
 */
package edu.hm.cs.rs.compiler.toys.compiler.example;

import edu.hm.cs.rs.compiler.toys.base.SemanticError;
import edu.hm.cs.rs.compiler.toys.base.Tree;
import edu.hm.cs.rs.compiler.toys.base.TreeWalker;
import edu.hm.cs.rs.compiler.toys.compiler.ASTGenerator;

public class Evaluator extends TreeWalker implements ASTGenerator {
  private int depth = 0;
  /**
   * depth is the next free slot; more than 1024 pending values would index past the array.
   */
  private final int[] stack = new int[1024];

  public Evaluator() throws SemanticError {
    up("S", (n, s) -> System.out.println(stack[--depth]));
    // a is the later-pushed right operand and b the left, so pushing 2 then 3 leaves 5.
    before("X/add", 2, (n, s) -> {int a = stack[--depth]; int b = stack[--depth]; stack[depth++] = b + a; });
    before("Y/mult", 2, (n, s) -> {int a = stack[--depth]; int b = stack[--depth]; stack[depth++] = b * a; });
    up("F/numeral", (n, s) -> stack[depth++] = n.getChild(0).getIntAttribute());
  }

  @Override
  public Tree analyze(Tree ast) throws SemanticError {
    walk(ast);
    return null;
  }

}
