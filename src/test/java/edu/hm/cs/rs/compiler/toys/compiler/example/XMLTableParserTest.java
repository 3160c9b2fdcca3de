/*
 * Checks the table-driven LL(1) XML parser on XMLScanner tokens: its tree, its syntax errors, the
 * errors of faulty tables, and its verbose and HTML traces. SmallParser builds a table from
 * triples to reach errors the XML table cannot.
 */
package edu.hm.cs.rs.compiler.toys.compiler.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.hm.cs.rs.compiler.toys.Capture;
import edu.hm.cs.rs.compiler.toys.base.LL1TableParser;
import edu.hm.cs.rs.compiler.toys.base.SyntaxError;
import edu.hm.cs.rs.compiler.toys.base.Tree;
import org.junit.jupiter.api.Test;

class XMLTableParserTest {

  /** A parser made of (lookahead, nt, prod) triples, for the errors XMLTableParser cannot reach. */
  private static class SmallParser extends LL1TableParser {
    SmallParser(final String... entries) {
      // Entries come in threes: lookahead, nonterminal, production.
      for (int i = 0; i < entries.length; i += 3) {
        matrix(entries[i], entries[i + 1], entries[i + 2]);
      }
    }
  }

  private static Tree parse(final LL1TableParser parser, final String input) throws SyntaxError {
    return parser.parse(new XMLScanner().scan(input));
  }

  @Test
  void parsesDocumentIntoTreeWithLeafValues() throws SyntaxError {
    assertEquals("[XML[Element[open{value=<a>}][Content[text{value=hi}]"
        + "[Content[Element[empty{value=<b/>}]][Content]]][close{value=</a>}]]]",
        parse(new XMLTableParser(), "<a>hi<b/></a>").toParenthesizedText());
  }

  @Test
  void syntaxErrors() {
    // Truncated input leaves Content to be derived with lookahead $.
    assertEquals("unexpected symbol \"$\", trying to derive Content",
        assertThrows(SyntaxError.class, () -> parse(new XMLTableParser(), "<a>hi")).getMessage());
    // A second top-level element is left over after the first completes the tree.
    assertEquals("input remaining",
        assertThrows(SyntaxError.class, () -> parse(new XMLTableParser(), "<a/><b/>")).getMessage());
    // With production open close, the terminal close on the stack meets text, giving the terminal
    // mismatch error instead.
    final String mismatch = assertThrows(SyntaxError.class,
        () -> parse(new SmallParser("open", "S", "open close"), "<a>hi")).getMessage();
    assertTrue(mismatch.startsWith("expected <close/>"), mismatch);
    assertTrue(mismatch.endsWith(", found text{value=hi}"), mismatch);
  }

  @Test
  void brokenMatrices() {
    // An empty table fails at parse time, not at construction.
    assertEquals("no parser matrix",
        assertThrows(RuntimeException.class, () -> parse(new SmallParser(), "<a/>")).getMessage());
    // A second production for the same lookahead and nonterminal is rejected while the table is
    // built.
    assertEquals("ambiguous parser matrix entry open/S",
        assertThrows(RuntimeException.class, () -> new SmallParser("open", "S", "open", "open", "S", "")).getMessage());
    // S -> S open puts S back on top before any token is consumed, so S is derived again and again
    // until the stack overflows.
    final String overflow = assertThrows(IllegalStateException.class,
        () -> parse(new SmallParser("open", "S", "S open"), "<a>")).getMessage();
    assertTrue(overflow.startsWith("parser stack overflow: "), overflow);
  }

  @Test
  void verboseAndHtmlTraces() throws Exception {
    final XMLTableParser parser = new XMLTableParser();
    parser.verbose(true);
    parser.setHtmlTrace(true);
    final String[] out = new String[1];
    // Verbose steps go to stderr and the HTML table to stdout, so both streams are captured, with
    // stdout nested inside.
    final String err = Capture.stderr(() -> out[0] = Capture.stdout(() -> parse(parser, "<a/>")));
    assertTrue(err.contains("Deriving Element --> empty \n"), err);
    assertTrue(err.contains("Terminal empty matches, popped."), err);
    assertTrue(err.contains("your parser is happy"), err);
    assertTrue(out[0].startsWith("<table border=0 cellspacing=2 cellpadding=2>\n"), out[0]);
    assertTrue(out[0].contains("<tr><td bgcolor=#e0ffc0>empty{value=<a/>}</td><td bgcolor=#e0ffc0>Element</td>"
        + "<td bgcolor=#e0ffc0>derive Element --> empty </td></tr>"), out[0]);
    assertTrue(out[0].endsWith(">parse ok</td></tr>\n</table>\n"), out[0]);
  }
}
