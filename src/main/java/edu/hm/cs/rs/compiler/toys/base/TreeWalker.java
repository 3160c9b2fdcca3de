package edu.hm.cs.rs.compiler.toys.base;

import edu.fhm.cs.rs.Shades;
import edu.hm.cs.rs.compiler.toys.format.HtmlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.function.Consumer;

/**
 * Walks a tree and applies visitors registered for matching patterns:
 * down visitors before descending into a node, before visitors before
 * visiting the nth child, up visitors after all children.
 * 
 * Patterns are written as "type/childtype/..." with an optional "^parent"
 * suffix. A type may be "*" (any type) or alternatives separated by "|";
 * "-" matches a missing child.
 */
public class TreeWalker {
  /**
   * Holds groups of four entries: pattern, visitor, parent pattern (possibly null), and the child
   * index wrapped in int[]. down and up hold groups of three without the index. The walk loops
   * rely on these strides.
   */
  private final List<Object> before = new ArrayList<>();
  /** Node depth of tree to walk. */
  private int depth = 0;
  private final List<Object> down = new ArrayList<>();
  private String indent = "";
  private Tree outputTree = null;
  private Shades sh = null;
  private final List<Object> up = new ArrayList<>();
  /**
   * Verbose output is on when the "verbose" system property is set.
   */
  private boolean verbose = System.getProperty("verbose") != null;
  private ArrayList<String> visitorNames = new ArrayList<>();
  /**
   * Trace lines are discarded until setHtmlOutput(true).
   */
  private Consumer<String> htmlPrinter = s -> {  };

  /**
   * Construct a TreeWalker.
   */
  public TreeWalker() {
  }

  public TreeWalker(final Object caller) {
  }

  /**
   * Add a vistor to a sybtree match, called before visiting the nth child.
   * @param ast pattern to match.
   * @param n nth child node.
   * @param v visitor to append.
   */
  public void before(final String ast, final int n, final Visitor v) {
    before(parsePattern(ast), n, v, parseParent(ast));
  }

  /**
   * Add a vistor to a sybtree match, called before visiting the nth child.
   * @param ast pattern to match.
   * @param n nth child node.
   * @param v visitor to append.
   */
  public void before(final String ast, final int n, final VisitorMute v) {
    // Adapts a VisitorMute by dropping the message argument.
    before(parsePattern(ast), n, (arg, late) -> v.visit(arg), parseParent(ast));

  }

  /**
   * Add a vistor to any syntree match - it's called before visiting next deeper
   * level.
   * 
   * @param ast pattern to match.
   * @param v visitor to append.
   */
  public void down(final String ast, final Visitor v) {
    down(parsePattern(ast), v, parseParent(ast));
  }

  /**
   * Add a vistor to any syntree match - it's called before visiting next deeper
   * level.
   * 
   * @param ast pattern to match.
   * @param m visitor to append.
   */
  public void down(final String ast, final VisitorMute m) {
    down(parsePattern(ast), (arg, late) -> m.visit(arg), parseParent(ast));
  }

  /** @return decorated tree - after walking. */
  public Tree getDecoratedTree() {
    return outputTree;
  }

  /**
   * Add a vistor to a subtree match - it's called after visiting next deeper
   * level.
   * 
   * @param ast pattern to match.
   * @param v visitor to append.
   */
  public void up(final String ast, final Visitor v) {
    up(parsePattern(ast), v, parseParent(ast));
  }

  /**
   * Add a vistor to a subtree match - it's called after visiting next deeper
   * level.
   * 
   * @param ast pattern to match.
   * @param m visitor to append.
   */
  public void up(final String ast, final VisitorMute m) {
    up(parsePattern(ast), (arg, late) -> m.visit(arg), parseParent(ast));

  }

  /**
   * Walk the tree.
   * 
   * @param a tree to match and walk in.
   * @return decorated tree (plain tree with visitor instances logged).
   * @throws SemanticError error from a visitor.
   * @see getDecoratedTree() - output tree is a kept track of and returned.
   */
  public Tree walk(final Tree a) throws SemanticError {
    int max = 1;
    // Counts the classes from this walker's class up to Object, plus one. For a plain TreeWalker
    // that gives 3.
    for (Class<? extends Object> c = this.getClass(); (c != null); c = c.getSuperclass()) {
      max++;
    }
    sh = new Shades(max, 192);
    // The depth sets the colspan of the trace table rows.
    depth = a.depth();
    htmlPrinter.accept("<table border=0 cellspacing=2 cellpadding=2>");
    outputTree = walk(a, 0);
    htmlPrinter.accept("</table>");
    htmlPrinter.accept("<br><a href=decoratedast.svg>SVG</a>");
    return outputTree;
  }

  /**
   * Set if console shows walking process (matched visitor applied) or not.
   * @param wantVerbose set verbose if true.
   */
  public void verbose(final boolean wantVerbose) {
    verbose = wantVerbose;
  }

  /**
   * Add a visitor to the list of moves before visiting child#idx.
   * 
   * @param ast pattern to match.
   * @param idx visitor nth child of a node.
   * @param v visitor to append.
   * @param p virtual parent node.
   */
  private void before(final Tree ast, final int idx, final Visitor v, final Tree p) {
    before.add(ast);
    before.add(v);
    before.add(p);
    before.add(new int[] { idx });
  }

  /**
   * Add a vistor to any syntree match - it's called before visiting next deeper level.
   * 
   * @param ast pattern to match.
   * @param v visitor to append.
   * @param p virtual parent node.
   */
  private void down(final Tree ast, final Visitor v, final Tree p) {
    down.add(ast);
    down.add(v);
    down.add(p);
  }

  /**
   * Get color for a visitor. Visitors are colored by their class names.
   * 
   * @param v visitor to look at.
   * @return HTML color in #xxyyzz notation.
   */
  private String getVisitorColor(final Visitor v) {
    String vn = v.getClass().getSimpleName();
    // Class names of lambdas and nested classes contain '$'. Cutting there gives visitors declared
    // in the same class the same color. Indexes are handed out in first-seen order.
    if (vn.indexOf('$') >= 0) {
      vn = vn.substring(0, vn.indexOf('$'));
    }
    int i = visitorNames.indexOf(vn);
    if (i < 0) {
      i = visitorNames.size();
      visitorNames.add(vn);
    }
    return sh.shadehex(i);
  }

  /**
   * Match two trees.
   * 
   * @param a pattern.
   * @param b tree to match.
   * @return true is pattern is subtree of other, false otherwise.
   */
  private boolean match(final Tree a, final Tree b) {
    // "-" stands for a missing child. It is checked before the null test so that an absent node
    // can match.
    if (a.getType().equals("-") && (b == null)) {
      return true;
    }

    if ((a == null) || (b == null)) {
      return false;
    }
    boolean ok = false;
    // Accepts "*", an exact type, or "|" alternatives, so "if|while" matches "while". Pattern
    // children are matched to b's children by position. Extra children of b are ignored.
    if (a.getType().equals("*")) {
      ok = true;
    } else if (!a.getType().equals(b.getType())) {
      final StringTokenizer t = new StringTokenizer(a.getType(), "|");
      while (t.hasMoreTokens()) {
        if (t.nextToken().equals(b.getType())) {
          ok = true;
          break;
        }
      }
    } else {
      ok = true;
    }
    if (ok) {
      for (int i = 0; i < a.numberOfChildren(); i++) {
        if (!match(a.getChild(i), b.getChild(i))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Match parent of a matched node.
   * 
   * @param p parent to match.
   * @param a node to derive parent to match.
   * @return true if parent matches.
   */
  private boolean matchParent(final Tree p, final Tree a) {
    // No parent pattern accepts every node. A parent pattern never matches a root and is compared
    // by exact type only, without "*" or "|".
    if (p == null) {
      return true;
    }
    if (a.getParent() == null) {
      return false;
    }
    if (p.hasType(a.getParent().getType())) {
      return true;
    }
    return false;
  }

  /**
   * Generic message prefix - visitor tag.
   * 
   * @param w walk tag.
   * @param v visitor.
   * @param t applied subtree.
   * @return visitor tag for log messages.
   */
  private String message(final String w, final Visitor v, final Tree t) {
    String msg = "visitor=" + v.getClass().getSimpleName();
    msg += ", walk=" + w;
    msg += ", node=" + t.getType();
    if (t.getStringAttribute() != null) {
      msg += ", value=" + t.getStringAttribute();
    } else if ((t.numberOfChildren() > 0)
        && (t.getChild(0).getStringAttribute() != null)) {
      msg += ", value=/" + t.getChild(0).getType() + '=' + t.getChild(0).getStringAttribute();
    }
    if (t.getStringAttribute("id") != null) {
      msg += ", id=" + t.getStringAttribute("id");
    }
    return msg;
  }

  /**
   * Parsing the parent part of a pattern, after "^".
   *
   * @param pattern pattern.
   * @return parent node, or null if the pattern has no parent part.
   */
  private Tree parseParent(final String pattern) {
    final int idx = pattern.indexOf('^');
    if (idx < 0) {
      return null;
    }
    // Everything after the first '^' is taken as a single type.
    return new Tree(pattern.substring(idx + 1));
  }

  /**
   * Parsing a pattern up to "^".
   * We use this to set up simple patterns.
   *
   * @param pattern pattern.
   * @return pattern tree.
   */
  private Tree parsePattern(final String pattern) {
    // The part before '^' is split on '/' into a chain, each segment becoming the first child of
    // the previous one. For example, "if/cond^block" gives if with first child cond, and parent
    // block. An empty pattern throws NoSuchElementException.
    final StringTokenizer parentSplit = new StringTokenizer(pattern, "^");
    final StringTokenizer segments = new StringTokenizer(parentSplit.nextToken(), "/");
    final Tree root = new Tree(segments.nextToken());
    Tree last = root;
    while (segments.hasMoreTokens()) {
      final Tree leaf = new Tree(segments.nextToken());
      last.addChild(leaf);
      last = leaf;
    }
    return root;
  }

  private void traceNode(final int offset, final String prefix, final Tree node) {
    htmlPrinter.accept("<tr>");
    for (int n = 0; n < offset; n++) {
      htmlPrinter.accept("<td><code>:&nbsp;&nbsp;</code></td>");
    }
    // Each row spans the remaining columns, so nodes at different offsets line up across depth + 1
    // columns.
    htmlPrinter.accept("<td colspan=" + (depth - offset + 1) + (prefix != null ? ">" + prefix : ">"));
    final String nn = node.getType() + " " + HtmlUtil.htmlEscape(node.attributeStringList());
    htmlPrinter.accept(nn);
    htmlPrinter.accept("</td></tr>");
  }

  private void traceVisitor(final int offset, final int ref, final Visitor visitor, final Tree node) {
    // handle tree output:
    htmlPrinter.accept("<tr>");
    for (int n = 0; n < offset; n++) {
      htmlPrinter.accept("<td><code>:&nbsp;&nbsp;</code></td>");
    }
    htmlPrinter.accept("<td><code>:&nbsp;&nbsp;</code></td>");
    // One extra indent cell comes first, so the span is one column shorter than in traceNode.
    htmlPrinter.accept("<td colspan=" + (depth - offset) + " bgcolor=\"" + getVisitorColor(visitor) + "\">");
    final String cn = visitor.getClass().getSimpleName();
    // '>' down, '<' up, otherwise index of a before visitor
    switch (ref) {
    case '>':
      htmlPrinter.accept("&rarr; " + node.getType());
      break;
    case '<':
      htmlPrinter.accept("&larr; " + node.getType());
      break;
    default:
      htmlPrinter.accept("&rarr; " + node.getType() + "/" + ref);
    }
    htmlPrinter.accept(":&nbsp;" + cn);
    htmlPrinter.accept("</td></tr>");
  }

  /**
   * Add a vistor to a subtree match - it's called after visiting next deeper
   * level.
   *
   * @param ast pattern to match.
   * @param v visitor to append.
   * @param p virtual parent node.
   */
  private void up(final Tree ast, final Visitor v, final Tree p) {
    up.add(ast);
    up.add(v);
    up.add(p);
  }

  /**
   * Walk any tree.
   * @throws SemanticError
   */
  private Tree walk(final Tree node, final int offset) throws SemanticError {
    // The copy keeps type and attributes only. Its children are rebuilt below as visitor marker
    // nodes interleaved with the decorated children.
    final Tree decoratedNode = new Tree(node);

    // handle tree output:
    if (node.numberOfChildren() == 0) {
      traceNode(offset, null, node);
    } else {
      traceNode(offset, "&rarr; ", node);
    }

    if (verbose) {
      if (node.numberOfChildren() == 0) {
        System.err.println(indent + node.getType());
      } else {
        System.err.println(indent + node.getType() + "->");
      }
      indent = indent + "  ";
    }

    // running the downs
    for (int i = down.size() - 3; i >= 0; i -= 3) {
      final Tree pat = (Tree) down.get(i);
      final Visitor v = (Visitor) down.get(i + 1);
      if (match(pat, node) && matchParent((Tree) down.get(i + 2), node)) {
        if (verbose) {
          System.err.println(indent + message("down", v, node));
        }
        traceVisitor(offset, '>', v, node);
        v.visit(node, message("down", v, node));
        // The marker node's type is the visitor's simple class name followed by its color.
        decoratedNode.addChild(new Tree(v.getClass().getSimpleName() + getVisitorColor(v)));
      }
    }

    // The child count is read on every pass, so children added by a down or before visitor are
    // walked too.
    for (int n = 0; n < node.numberOfChildren(); n++) {

      // running the befores
      for (int i = 0; i < before.size(); i = i + 4) {
        final Tree pat = (Tree) before.get(i);
        final int idx = ((int[]) before.get(i + 3))[0];
        final Visitor v = (Visitor) before.get(i + 1);
        if (match(pat, node) && (idx == n) && matchParent((Tree) before.get(i + 2), node)) {
          if (verbose) {
            System.err.println(indent + message("before/" + n, v, node));
          }
          traceVisitor(offset, idx, v, node);
          v.visit(node, message("before/" + n, v, node));
          decoratedNode.addChild(new Tree(v.getClass().getSimpleName() + getVisitorColor(v)));
        }
      }
      decoratedNode.addChild(walk(node.getChild(n), offset + 1));
    }

    // running the ups
    for (int i = 0; i < up.size(); i = i + 3) {
      final Tree pat = (Tree) up.get(i);
      final Visitor v = (Visitor) up.get(i + 1);
      if (match(pat, node) && matchParent((Tree) up.get(i + 2), node)) {
        if (verbose) {
          System.err.println(indent + message("up", v, node));
        }
        traceVisitor(offset, '<', v, node);
        v.visit(node, message("up", v, node));
        decoratedNode.addChild(new Tree(v.getClass().getSimpleName() + getVisitorColor(v)));
      }
    }

    if (verbose) {
      // Undoes the two spaces added on entry. This must stay paired with that step, or substring
      // fails or the indent drifts.
      indent = indent.substring(2);
      if (node.numberOfChildren() > 0) {
        System.err.println(indent + "<-" + node.getType());
      }
    }
    // handle tree output:
    if (node.numberOfChildren() > 0) {
      traceNode(offset, "&larr; ", node);
    }

    return decoratedNode;
  }

  /**
   * Set if console shows a html rendering of the trace table. Default: false.
   *
   * @param wantHtmlOutput
   * @return this
   */
  public TreeWalker setHtmlOutput(final boolean wantHtmlOutput) {
    // The default printer discards output, so trace calls need no checks.
    htmlPrinter = wantHtmlOutput ? System.out::println : line -> {};
    return this;
  }
}
