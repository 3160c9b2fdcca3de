/*
 * Turns an XML parse tree into a tree of element and text nodes, using up-handlers and a stack of
 * element nodes still being filled. analyze returns the one node left on the stack.
 */
package edu.hm.cs.rs.compiler.toys.compiler.example;

import edu.hm.cs.rs.compiler.toys.base.SemanticError;
import edu.hm.cs.rs.compiler.toys.base.Tree;
import edu.hm.cs.rs.compiler.toys.base.TreeWalker;
import edu.hm.cs.rs.compiler.toys.compiler.ASTGenerator;

import java.util.Stack;

public class XMLASTGenerator extends TreeWalker implements ASTGenerator {
  private final Stack<Tree> stack = new Stack<>();

  public XMLASTGenerator() throws SemanticError {
    // The empty Content that ends a list pushes the fresh element that its earlier siblings fill.
    up("Content/-", n -> stack.push(new Tree("element")));
    // The element of the Element child lies below the fresh one that the Content after it pushed.
    up("Content/Element", n -> { Tree t = stack.pop(); stack.push(t.add1stChild(stack.pop())); });
    // Text goes in as first child because later siblings were added first, so document order is
    // kept.
    up("Content/text", n -> stack.peek().add1stChild(new Tree("text", n.getChild(0))));
    up("Element/empty", n -> { Tree t = new Tree("element"); t.setAttribute(n.getChild(0).getAttribute()); stack.push(t); });
    // The element built from this tag's Content is on top and takes the tag's attribute.
    up("Element/open", n -> stack.peek().setAttribute(n.getChild(0).getAttribute()));
  }

  @Override
  public Tree analyze(Tree ast) throws SemanticError {
    walk(ast);
    return stack.pop();
  }
}
