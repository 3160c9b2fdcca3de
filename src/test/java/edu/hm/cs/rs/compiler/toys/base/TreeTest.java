/*
 * Tests Tree's three text renderings, deep cloning, equality and ordering, navigation and
 * counting. Each test starts from a fresh copy built by tree(), so changes made in one test never
 * reach another.
 */
package edu.hm.cs.rs.compiler.toys.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TreeTest {

  /** a{value="1"}[b, c[d]]. */
  private static Tree tree() {
    final Tree a = new Tree("a");
    a.setAttribute("1");
    return a.addChild(new Tree("b")).addChild(new Tree('c').addChild(new Tree("d")));
  }

  @Test
  void rendersAsXmlTextAndParenthesizedText() {
    final Tree t = tree();
    // getChild(1, 0) follows indexes as a path, c then d; the id value shows that the XML form
    // escapes special characters while the text forms keep them raw.
    t.getChild(1, 0).set("id", "<&>");
    assertEquals("<a value=\"1\">\n  <b/>\n  <c>\n    <d id=\"&lt;&amp;&gt;\"/>\n  </c>\n</a>\n", t.toString());
    // toText indents each level by four spaces.
    assertEquals("a{value=1}\n    b\n    c\n        d{id=<&>}\n", t.toText(""));
    assertEquals("[a{value=1}[b][c[d{id=<&>}]]]", t.toParenthesizedText());
  }

  @Test
  void cloneIsDeep() {
    final Tree t = tree();
    // Clone copies every node, so the copy's children are new objects whose parent is the copy,
    // and attribute changes on one side never show on the other.
    final Tree copy = t.clone();
    assertEquals(t, copy);
    assertNotSame(t.getChild(1, 0), copy.getChild(1, 0));
    assertSame(copy, copy.getChild(1).getParent());
    copy.getChild(1, 0).setAttribute("2");
    copy.setAttribute("3");
    assertNull(t.getChild(1, 0).getAttribute());
    assertEquals("1", t.getAttribute());
  }

  @Test
  void equalsAndCompareToAgreeOnTypeAttributesAndChildren() {
    final Tree t = tree();
    assertEquals(0, t.compareTo(tree()));
    assertEquals(t.hashCode(), tree().hashCode());

    final Tree otherAttribute = tree();
    otherAttribute.getChild(0).setAttribute("x");
    final Tree otherChildren = tree().addChild(new Tree("e"));
    final Tree otherType = new Tree("b", t);
    // Each tree differs from t in one way (attribute, extra child or type); compareTo must be
    // nonzero with opposite signs in the two directions.
    for (final Tree other : new Tree[] {otherAttribute, otherChildren, otherType}) {
      assertNotEquals(t, other);
      assertTrue(Integer.signum(t.compareTo(other)) == -Integer.signum(other.compareTo(t)) && t.compareTo(other) != 0);
    }
    // Integer 1 and string "1" render alike, so this checks that unequal attributes with equal
    // text still compare unequal.
    final Tree number = new Tree("a");
    number.setAttribute(1);
    final Tree text = new Tree("a");
    text.setAttribute("1");
    assertNotEquals(number, text);
    assertNotEquals(0, number.compareTo(text));
  }

  @Test
  void navigatesChildren() {
    final Tree t = tree();
    final Tree c = t.getChild(1);
    assertEquals("d", t.getChild(1, 0).getType());
    // getChild() without index gives the tree itself; index 2 is past the end and gives null,
    // while a negative index throws.
    assertSame(t, t.getChild());
    assertNull(t.getChild(2));
    assertThrows(IllegalArgumentException.class, () -> t.getChild(-1));
    assertSame(c, t.findChild("c"));
    assertNull(t.findChild("d"));
    // getNextChild(null) starts at the first child, and the last child has no successor; a fresh
    // node that is not a child throws.
    assertSame(t.getChild(0), t.getNextChild(null));
    assertSame(c, t.getNextChild(t.getChild(0)));
    assertNull(t.getNextChild(c));
    assertThrows(IllegalArgumentException.class, () -> t.getNextChild(new Tree("b")));
    assertEquals("x", t.add1stChild(new Tree("x")).getChild(0).getType());
  }

  @Test
  void countsDepthAndNodes() {
    final Tree t = tree();
    // For a[b, c[d]]: depth 3 counts the levels, the leaves are b and d, and d has c and a above
    // it.
    assertEquals(3, t.depth());
    assertEquals(2, t.numberOfChildren());
    assertEquals(2, t.numberOfLeafes());
    assertEquals(4, t.numberOfNodes());
    assertEquals(2, t.getChild(1, 0).numberOfNodesAbove());
  }
}
