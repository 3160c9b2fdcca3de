/*
 * Checks that XMLASTGenerator turns a table-parsed XML tree into element and text nodes, keeping
 * children in source order.
 */
package edu.hm.cs.rs.compiler.toys.compiler.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.hm.cs.rs.compiler.toys.base.Tree;
import org.junit.jupiter.api.Test;

class XMLASTGeneratorTest {

  private static String ast(final String input) throws Exception {
    final Tree parseTree = new XMLTableParser().parse(new XMLScanner().scan(input));
    return new XMLASTGenerator().analyze(parseTree).toParenthesizedText();
  }

  @Test
  void buildsElementsWithTextAndElementChildrenInSourceOrder() throws Exception {
    assertEquals("[element{value=<a>}[text{value=hi}][element{value=<b/>}]]", ast("<a>hi<b/></a>"));
  }

  @Test
  void nestedAndEmptyDocuments() throws Exception {
    // The text y stays inside b after c, and z follows b inside a, so order holds across nesting.
    assertEquals("[element{value=<a>}[element{value=<b>}[text{value=x}][element{value=<c/>}]"
        + "[text{value=y}]][text{value=z}]]", ast("<a><b>x<c/>y</b>z</a>"));
    // A lone empty tag yields one element with no children.
    assertEquals("[element{value=<a/>}]", ast("<a/>"));
  }
}
