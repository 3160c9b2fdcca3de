/*
 * Checks end to end that a sum of products is scanned, parsed by an LL(1) table and evaluated,
 * with the Evaluator's printed output captured as the result.
 */
package edu.hm.cs.rs.compiler.toys.compiler.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.hm.cs.rs.compiler.toys.Capture;
import edu.hm.cs.rs.compiler.toys.base.BaseScanner;
import edu.hm.cs.rs.compiler.toys.base.LL1TableParser;
import org.junit.jupiter.api.Test;

class EvaluatorTest {

  private static class ArithmeticScanner extends BaseScanner {
    ArithmeticScanner() {
      start("start");
      transition("start", "0123456789", "numeral");
      // Looping on digits makes a multi-digit numeral one token.
      transition("numeral", "0123456789", "numeral");
      accept("numeral", true);
      transition("start", '+', "add");
      accept("add");
      transition("start", '*', "mult");
      accept("mult");
    }
  }

  /** S -> E, E -> T X, X -> add T X | empty, T -> F Y, Y -> mult F Y | empty, F -> numeral. */
  private static class ArithmeticParser extends LL1TableParser {
    ArithmeticParser() {
      matrix("numeral", "S", "E");
      matrix("numeral", "E", "T X");
      // X handles add and Y handles mult, so each product is derived under T before the next add
      // is seen.
      matrix("add", "X", "add T X");
      matrix("$", "X", "");
      matrix("numeral", "T", "F Y");
      matrix("mult", "Y", "mult F Y");
      matrix("add", "Y", "");
      matrix("$", "Y", "");
      matrix("numeral", "F", "numeral");
    }
  }

  private static String evaluate(final String input) throws Exception {
    return Capture.stdout(() -> new Evaluator().analyze(new ArithmeticParser().parse(new ArithmeticScanner().scan(input))));
  }

  @Test
  void printsValueWithMultiplicationBeforeAddition() throws Exception {
    // Since 3*4 is grouped under one T, the value is 2+12=14 rather than (2+3)*4=20.
    assertEquals("14\n", evaluate("2+3*4"));
  }
}
