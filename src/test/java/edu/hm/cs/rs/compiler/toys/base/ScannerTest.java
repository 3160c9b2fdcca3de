/*
 * Tests the scanners on three points: tokens rendered with their values, skipped blanks, and the
 * two SyntaxError messages.
 */
package edu.hm.cs.rs.compiler.toys.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.hm.cs.rs.compiler.toys.compiler.example.ListScanner;
import edu.hm.cs.rs.compiler.toys.compiler.example.XMLScanner;
import org.junit.jupiter.api.Test;

class ScannerTest {

  /**
   * Renders each token as type plus attributes, separated by blanks; trim drops the trailing
   * blank.
   */
  private static String tokens(final BaseScanner scanner, final String input) throws SyntaxError {
    final TokenStream stream = scanner.scan(input);
    final StringBuilder ret = new StringBuilder();
    while (stream.hasMore()) {
      ret.append(stream.getNext()).append(' ');
    }
    return ret.toString().trim();
  }

  @Test
  void listScannerGivesTokensWithValuesAndIgnoresBlanks() throws SyntaxError {
    assertEquals("identifier{value=ab} comma identifier{value=c1} comma identifier{value=x}",
        tokens(new ListScanner(), "ab,  c1 , x"));
  }

  @Test
  void characterWithoutTransitionIsSyntaxError() {
    // The blank at index 2 is ignored, and then '1' at index 3 has no transition from the start
    // state, so the message names that character.
    assertEquals("unexpected character '1' at position 3",
        assertThrows(SyntaxError.class, () -> new ListScanner().scan("ab 1")).getMessage());
  }

  @Test
  void inputEndingInNonAcceptingStateIsSyntaxError() {
    // After "<a" no characters are left, but the state reached does not accept, so the error
    // reports the end at position 2.
    assertEquals("unexpected end of input at position 2",
        assertThrows(SyntaxError.class, () -> new XMLScanner().scan("<a")).getMessage());
  }

  @Test
  void xmlScannerGivesTagAndTextTokens() throws SyntaxError {
    assertEquals("open{value=<a>} text{value=hi} empty{value=<b/>} close{value=</a>}",
        tokens(new XMLScanner(), "<a> hi\n\t<b/></a>"));
  }
}
