/*
 * Checks that building a two-node tree under -ea writes one Tracer line on stderr per constructor
 * and addChild call, in call order.
 */
package edu.hm.cs.rs.compiler.toys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.hm.cs.rs.compiler.toys.base.Tree;
import org.junit.jupiter.api.Test;

class TracerTest {

  @Test
  void treeBuildingIsTracedUnderEa() throws Exception {
    boolean ea = false;
    // The assignment only runs when assertions are enabled.
    assert ea = true;
    assertTrue(ea, "tests run with -ea");
    final String err = Capture.stderr(() -> new Tree("a").addChild(new Tree("b")));
    assertEquals("Tree.<init>: type=a\nTree.<init>: type=b\nTree.addChild: this=a, child=b\n", err);
  }
}
