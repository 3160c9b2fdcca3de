package edu.hm.cs.rs.compiler.toys.base;

import edu.hm.cs.rs.compiler.toys.Tracer;
import edu.hm.cs.rs.compiler.toys.format.TreeFormatter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Representation of parse trees. Very useful for semantic analyzers. Mainly
 * used to build our ASTs.
 * 
 * Tree nodes have types, that is, names like "NT" or "variable". They can have
 * attributes and an arbitrary number of child trees.
 */
public class Tree extends AttributedNode implements Cloneable, Comparable<Tree>, Iterable<Tree> {

  /** Child nodes if node has any. */
  private List<Tree> children;

  /** Parent node if this node was added as a child. */
  private Tree parent = null;
  /** Node type. Example: "if", "while". */
  private final String type;

  /**
   * Construct a tree node from type name.
   *
   * @param tp node type.
   */
  public Tree(final String tp) {
    // The trace call runs only when assertions are enabled.
    assert Tracer.trace("type=%s", tp);
    type = tp;
    children = new ArrayList<>();
  }

  /**
   * Construct a tree leaf from character represented type name.
   *
   * @param ch node type. Will be converted to string.
   */
  public Tree(final char ch) {
    this(Character.toString(ch));
  }

  /**
   * Construct a tree node copying type and attributes of another node.
   *
   * @param other
   */
  public Tree(final Tree other) {
    this(other.getType(), other);
  }

  /**
   * Construct a tree node with the attributes of another node.
   *
   * @param tp node type.
   * @param other node whose attributes are copied.
   */
  public Tree(final String tp, final Tree other) {
    assert Tracer.trace("type=%s, that=%s", tp, other.getType());

    type = tp;
    children = new ArrayList<>();
    // Copies the attributes of other but not its children. The new node has no parent.
    copyAll(other);
  }

  /**
   * Add a {@link Tree} as first child to this Tree.
   *
   * @param expr parse tree's new child - not copied.
   */
  public Tree add1stChild(final Tree expr) {

    if (expr == null) {
      throw new NullPointerException("null node");
    }

    assert Tracer.trace("this=%s, child=%s", getType(), expr.getType());
    // Prepends the child. Only the child's parent link is rewritten; it is not removed from any
    // earlier parent's list.
    children.add(0, expr);
    expr.parent = this;
    return this;
  }

  /**
   * Add a {@link Tree} as child to this Tree.
   *
   * @param expr parse tree's new child - not copied.
   */
  public Tree addChild(final Tree expr) {

    // do not allow assembling a tree with null children.

    if (expr == null) {
      throw new NullPointerException("null node");
    }

    assert Tracer.trace("this=%s, child=%s", getType(), expr.getType());
    children.add(expr);
    expr.parent = this;
    return this;
  }

  /**
   * Copy this Tree node.
   *
   * @return a copy of myself.
   */
  @Override
  public Tree clone() {
    assert Tracer.trace("this=%s", getType());
    // super.clone() is shallow. The children list is replaced by deep copies whose parent is the
    // clone, and the clone itself becomes a root.
    final Tree that = (Tree) super.clone();
    that.children = new ArrayList<>();
    for (final Tree child : children) {
      that.addChild(child.clone());
    }
    that.parent = null;
    return that;
  }

  @Override
  public int compareTo(final Tree node) {
    // compare node types
    int ret_code = type.compareTo(node.type);
    if (ret_code != 0) {
      return ret_code;
    }

    // compare node attributes
    ret_code = compareAttributes(node);
    if (ret_code != 0) {
      return ret_code;
    }

    // compare subtree cardinality:
    // number of child nodes
    ret_code = children.size() - node.children.size();
    if (ret_code != 0) {
      return ret_code;
    }
    // compare same cardinality child list pairwise

    for (int i = 0; i < children.size(); i++) {
      ret_code = children.get(i).compareTo(node.children.get(i));
      if (ret_code != 0) {
        return ret_code;
      }
    }

    // return subtree equality
    return 0;
  }

  /**
   * Depth of this subtree; a leaf has depth 1.
   *
   * @return my depth.
   */
  public int depth() {
    // A leaf gives 1, and a node whose only child is a leaf gives 2.
    int max = 1;
    for (Tree child = getNextChild(null); child != null; child = getNextChild(child)) {
      final int sub = 1 + child.depth();
      if (sub > max) {
        max = sub;
      }
    }
    return max;
  }

  /**
   * Two Tree objects are equal if their classes, types, attributes and children are equal.
   *
   * @param other other tree to compare to.
   * @return true if both Trees are equal.
   */
  @Override
  public boolean equals(final Object other) {

    if (other == null) {
      return false;
    }

    // Exact class check, so an instance of a subclass never equals a plain Tree.
    if (other.getClass() != getClass()) {
      return false;
    }

    final Tree rhs = (Tree) other;

    if (!type.equals(rhs.type)) {
      return false;
    }

    // Attribute comparison is inherited.
    if (!super.equals(other)) {
      return false;
    }

    // Child order counts, since List.equals compares element by element.
    return children.equals(rhs.children);

  }

  /**
   * Find a child by it's type. Returns null if no matching child found.
   * @param type child's desired type.
   * @return first matching child or null if nothing found.
   */
  public Tree findChild(final String type) {
    for (final Tree child : children) {
      if (child.hasType(type)) {
          return child;
      }
    }

    // no match.
    return null;
  }

  /**
   * Get child by index path. 0 is the first child.
   * Return null if matching child does not exist.
   *
   * @param path descent path of child indices.
   * @return child node or null if no such child.
   */
  public Tree getChild(final int... path) {
    Tree child = this;

    for (final int at : path) {
      // An index past the end yields null, and a negative index throws. An empty path returns this
      // node.
      if (at >= child.children.size()) {
        return null;
      }
      if (at < 0) {
        throw new IllegalArgumentException("negative child node index");
      }

      child = child.children.get(at);
    }
    return child;
  }

  /**
   * Iterate through children.
   *
   * @param child current child, or null for the first child.
   * @return the child following the given one, or null if there is none.
   */
  public Tree getNextChild(final Tree child) throws IllegalArgumentException {
    // Finds the given child by identity and returns the one after it, or throws if it is not a
    // child. Each call is linear, so the loops that use it are quadratic in the number of
    // children.
    final Iterator<Tree> iter = children.iterator();

    // null asks for the first child.
    if (child == null) {
      return iter.hasNext() ? iter.next() : null;
    }

    while (iter.hasNext()) {
      if (child == iter.next()) {
        return iter.hasNext() ? iter.next() : null;
      }
    }
    throw new IllegalArgumentException("not a child");
  }

  /**
   * Returns the parent of this node, null if root.
   * @return my parent node.
   */
  public Tree getParent() {
    return parent;
  }

  /**
   * Get node type.
   *
   * @return node type.
   */
  public String getType() {
    return type;
  }

  /**
   * If node type equals other.
   *
   * @param	other
   * @return true if equal.
   */
  public boolean hasType(final String other) {
    return type.equals(other);
  }

  /**
   * Hashcode is built from node type and children.
   */
  @Override
  public int hashCode() {
    // we just do it this way - add() is implemented as append,
    // and order counts.
    return type.hashCode() + children.hashCode();
  }

  /**
   * Get nodes iterator.
   *
   * @return nodes iterator.
   */
  @Override
  public Iterator<Tree> iterator() {
    return children.iterator();
  }
  /**
   * How much child nodes.
   * @return the count
   */
  public int numberOfChildren() {
    return children.size();
  }

  /**
   * Walks the tree recursively to count number of leafes.
   * Returns 1, if this is a leaf - BTW.
   * @return leaf count.
   */
  public int numberOfLeafes() {
    if (numberOfChildren() == 0) {
      return 1;
    }
    int ret = 0;
    for (Tree child = getNextChild(null); child != null; child = getNextChild(child)) {
      ret += child.numberOfLeafes();
    }
    return ret;
  }

  /**
   * Number of nodes in the subtree - we return 1 if there were no children.
   *
   * @return this subtree's node count.
   */
  public int numberOfNodes() {
    int ret = 1;
    for (Tree child = getNextChild(null); child != null; child = getNextChild(child)) {
      ret += child.numberOfNodes();
    }
    return ret;
  }

  /**
   * Walks this tree up to root to count nodes.
   *
   * @return number of nodes to root.
   */
  public int numberOfNodesAbove() {
    // The root gives 0, and a direct child of the root gives 1.
    if (getParent() == null) {
      return 0;
    }
    return 1 + getParent().numberOfNodesAbove();
  }

  /**
   * Convert to a string representation.
   * This is the XML rendering of the tree.
   */
  @Override
  public String toString() {
    try (final StringWriter w = new StringWriter()) {
      (new TreeFormatter(this)).xml(w);
      return w.toString();
    } catch (final IOException e) {
      // A StringWriter does not do real I/O, so this wraps the checked exception only to satisfy
      // the compiler.
      throw new RuntimeException("cannot print parse tree", e);
    }
  }

  /** Sugar wrapped brackets-free format. */
  public String toText(final String indent) {
    // One node a line, and the indent grows by four spaces per level.
    String ret = indent + type + attributeStringList() + "\n";
    if (numberOfChildren() > 0) {
      for (final Tree c : children) {
        ret += c.toText(indent + "    ");
      }
    }
    return ret;
  }

  /** Sugar wrapped parenthesized text format. */
  public String toParenthesizedText() {
    final String attr = attributeStringList();
    // Example: a with children b and c, no attributes, gives "[a[b][c]]".
    String ret = '[' + type + attr;
    if (numberOfChildren() > 0) {
      for (final Tree c : children) {
        ret += c.toParenthesizedText();
      }
    }
    return ret + ']';
  }
}
