/*
 * Checks the recursive-descent XML parser on a scanned document: the tree shape it builds, and the
 * SyntaxError messages, which list the expected tokens and the one found.
 */
package edu.hm.cs.rs.compiler.toys.compiler.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.hm.cs.rs.compiler.toys.base.SyntaxError;
import edu.hm.cs.rs.compiler.toys.base.Tree;
import org.junit.jupiter.api.Test;

class XMLRDParserTest {

  private static Tree parse(final String input) throws SyntaxError {
    return new XMLRDParser().parse(new XMLScanner().scan(input));
  }

  @Test
  void parsesDocumentIntoTree() throws SyntaxError {
    assertEquals("[XML[open{value=<a>}][Content[Element[text{value=hi}]]"
        + "[Content[Element[XML[empty{value=<b/>}]]][Content]]][close{value=</a>}]]",
        parse("<a>hi<b/></a>").toParenthesizedText());
  }

  @Test
  void wrongTokenIsSyntaxError() {
    // A close tag cannot start a document, so only open or empty is expected.
    assertEquals("expected open, empty - got close{value=</a>}",
        assertThrows(SyntaxError.class, () -> parse("</a>")).getMessage());
  }

  @Test
  void truncatedDocumentIsSyntaxError() {
    // After text inside an open element any of four tokens may follow, and end of input shows as
    // $.
    assertEquals("expected open, text, close, empty - got $",
        assertThrows(SyntaxError.class, () -> parse("<a>hi")).getMessage());
    assertEquals("expected open, empty - got $",
        assertThrows(SyntaxError.class, () -> parse("")).getMessage());
  }
}
