/*
 * Tests TreeWalker with visitors registered by pattern for the way down, before a given child and
 * the way up. It checks the order in which the walk calls them, the pattern syntax, how visitor
 * errors propagate, and the decorated tree, verbose trace and HTML output that result.
 */
package edu.hm.cs.rs.compiler.toys.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.hm.cs.rs.compiler.toys.Capture;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TreeWalkerTest {

  /** A named visitor, so that its class name shows in the walker's output. */
  private static class Mark implements Visitor {
    @Override
    public void visit(final Tree input, final String message) {
    }
  }

  /**
   * Visitors append here, so a test can compare the order of calls.
   */
  private final List<String> log = new ArrayList<>();

  /** r[a[b, c], b, a] with value "<x>" at the root. */
  private static Tree tree() {
    final Tree root = new Tree("r");
    root.setAttribute("<x>");
    return root.addChild(new Tree("a").addChild(new Tree("b")).addChild(new Tree("c")))
        .addChild(new Tree("b")).addChild(new Tree("a"));
  }

  @Test
  void runsDownBeforeAndUpVisitorsInWalkOrder() throws SemanticError {
    final TreeWalker walker = new TreeWalker();
    walker.down("*", n -> log.add("down " + n.getType()));
    // Fires inside the first a between child 0 and child 1, as the expected list shows; the second
    // a has no child 1 and never fires.
    walker.before("a", 1, n -> log.add("before a/1"));
    walker.up("*", (n, message) -> log.add("up " + n.getType()));
    walker.walk(tree());
    assertEquals(List.of("down r", "down a", "down b", "up b", "before a/1", "down c", "up c", "up a",
        "down b", "up b", "down a", "up a", "up r"), log);
  }

  @Test
  void patternsMatchAlternativesPathsMissingChildrenAndParents() throws SemanticError {
    final TreeWalker walker = new TreeWalker();
    walker.up("b|c", n -> log.add("alternative " + n.getType()));
    walker.up("a/-", n -> log.add("missing"));
    walker.up("b^a", n -> log.add("parent"));
    walker.up("a/b", n -> log.add("path"));
    walker.walk(tree());
    // On r[a[b, c], b, a]: b|c matches either type; b^a matches only the b under a, after the
    // alternative registered before it; a/b matches the a with child b; a/- matches the last,
    // childless a.
    assertEquals(List.of("alternative b", "parent", "alternative c", "path", "alternative b", "missing"), log);
  }

  @Test
  void visitorErrorStopsTheWalk() {
    final TreeWalker walker = new TreeWalker();
    final SemanticError error = new SemanticError("bad c");
    walker.up("c", n -> {
      throw error;
    });
    // The walk must rethrow the visitor's own exception object unchanged.
    assertSame(error, assertThrows(SemanticError.class, () -> walker.walk(tree())));
  }

  @Test
  void decoratedTreeVerboseTraceAndHtmlOutput() throws Exception {
    final TreeWalker walker = new TreeWalker();
    walker.verbose(true);
    walker.up("b", new Mark());
    final String[] out = new String[1];
    // Nested captures: the inner one takes the HTML from stdout, the outer one the verbose trace
    // from stderr.
    final String err = Capture.stderr(() -> out[0] = Capture.stdout(() -> walker.setHtmlOutput(true).walk(tree())));
    // Each b the visitor matched gets an extra child naming the visitor class and its color.
    assertEquals("[r{value=<x>}[a[b[Mark#ffc0c0]][c]][b[Mark#ffc0c0]][a]]",
        walker.getDecoratedTree().toParenthesizedText());
    // Lines of the Tracer, which runs under -ea, are left out.
    assertEquals("r->\n  a->\n    b\n      visitor=Mark, walk=up, node=b\n    c\n  <-a\n  b\n"
        + "    visitor=Mark, walk=up, node=b\n  a\n<-r\n", err.replaceAll("(?m)^Tree\\..*\n", ""));
    assertTrue(out[0].startsWith("<table border=0 cellspacing=2 cellpadding=2>\n<tr>\n<td colspan=4>&rarr; \n"
        + "r {value=&lt;x&gt;}\n</td></tr>\n"), out[0]);
    assertTrue(out[0].contains("<td colspan=1 bgcolor=\"#ffc0c0\">\n&larr; b\n:&nbsp;Mark\n</td></tr>"), out[0]);
    assertTrue(out[0].endsWith("</table>\n<br><a href=decoratedast.svg>SVG</a>\n"), out[0]);
  }
}
