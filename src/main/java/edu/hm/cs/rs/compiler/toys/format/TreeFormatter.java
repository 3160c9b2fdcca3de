package edu.hm.cs.rs.compiler.toys.format;

import edu.hm.cs.rs.compiler.toys.base.Tree;

import java.io.IOException;
import java.io.Writer;

/**
 * Renders a tree as XML: an element per node named by its type, its attributes as XML attributes,
 * children nested and indented two spaces a level.
 */
public class TreeFormatter {

  private final Tree tree;

  /**
   * Construct a formatter.
   *
   * @param t tree to render.
   */
  public TreeFormatter(final Tree t) {
    tree = t;
  }

  /**
   * Write the tree as XML.
   *
   * @param w output.
   * @throws IOException from the writer.
   */
  public void xml(final Writer w) throws IOException {
    xml(w, tree, "");
  }

  private void xml(final Writer w, final Tree node, final String indent) throws IOException {
    w.write(indent + "<" + node.getType());
    for (final String name : node.attributeNames()) {
      w.write(" " + name + "=\"" + HtmlUtil.htmlEscape(node.getStringAttribute(name)) + "\"");
    }
    if (node.numberOfChildren() == 0) {
      w.write("/>\n");
      return;
    }
    w.write(">\n");
    for (final Tree child : node) {
      xml(w, child, indent + "  ");
    }
    w.write(indent + "</" + node.getType() + ">\n");
  }
}
