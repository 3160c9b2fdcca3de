package edu.hm.cs.rs.compiler.toys.base;

import edu.fhm.cs.rs.Shades;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;
import java.util.stream.Collectors;

/**
 * Generic Parser for LL(1) grammars. Handles "productions" in a parser table.
 */
public abstract class LL1TableParser implements Parser {

  /**
   * Caps the symbol stack at 256 entries. Productions that keep growing the stack without
   * consuming input would otherwise loop forever; beyond the cap the parse fails with
   * IllegalStateException.
   */
  private static final int SYMBOLSTACK_SIZE_LIMIT = 256;

  /**
   * This is how the parser matrix is implemented:
   * 
   * <pre>
   *   map["a/NT"] = ["NT", "a", "b"]
   * </pre>
   */
  private final Map<String, String[]> parserMatrix = new HashMap<>();

  /** Start symbol: the non-terminal of the first parser matrix entry. */
  private String start = null;

  /** Stream of tokens for parsing. */
  private TokenStream tokens;

  private boolean wantHtmlTrace;

  /**
   * Setting verbose to true will produce a trace on the console.
   */
  private boolean verbose;

  /** Constructor - to be called before the parser matrix is specified. */
  public LL1TableParser() {
    parserMatrix.clear();
    start = null;
  }

  @Override
  public Tree parse(final TokenStream tokens) throws SyntaxError {
    if (verbose) {
      System.err.println("\n--- LL(1) parser trace starts ---");
    }
    // start is set by the first matrix() call, so null means no entry has been added.
    if (start == null) {
      throw new RuntimeException("no parser matrix");
    }

    final Shades sh = new Shades(4, 192);
    htmlTrace("<table border=0 cellspacing=2 cellpadding=2>");
    htmlTrace("<tr><td>Lookahead</td><td>Stack</td><td>Aktion</td></tr>");

    // Initialize symbol stack and lookahead.

    this.tokens = tokens;
    Token lookahead = getNextToken();
    Tree tree = new Tree(start);
    final Stack<Tree> stack = new Stack<>();
    stack.push(tree);

    // Run until either the derivation succeeds or we have a syntax error.

    boolean ok = true;
    while (ok) {
      // Built on every pass, before the overflow check, because both the error message and the
      // trace rows show it.
      final String stack_s = stack.stream().map(t -> t.getType()).collect(Collectors.joining(", "));
      if (stack.size() > SYMBOLSTACK_SIZE_LIMIT) {
        throw new IllegalStateException("parser stack overflow: " + stack_s);
      }
      if (stack.empty()) {
        // "$" is the end marker that getNextToken returns once the stream is used up, so this
        // means all input was consumed.
        if (lookahead.getType().equals("$")) {
          if (verbose) {
            System.err.println("Symbol stack empty, input used up -- your parser is happy.");
          }
          htmlTrace("<tr><td bgcolor=" + sh.shadehex(2) + ">" + lookahead + "</td><td bgcolor=" + sh.shadehex(2) + ">" + stack_s + "</td><td bgcolor=" + sh.shadehex(2)
              + ">parse ok</td></tr>");
          ok = false;
          continue;
        }
        if (verbose) {
          System.err.println("Symbol stack empty, but input remains -- error!");
        }
        throw new SyntaxError("input remaining");
      }
      if (verbose) {
        System.err.println("=> Symbol stack: " + stack_s + ", lookahead: " + lookahead.getType());
      }
      final Tree stackSymbol = stack.pop();
      // Handle terminals on top of stack.

      if (terminal(stackSymbol.getType())) {
        if (stackSymbol.getType().equals(lookahead.getType())) {
          htmlTrace("<tr><td bgcolor=" + sh.shadehex(0) + ">" + lookahead + "</td><td bgcolor=" + sh.shadehex(0) + ">" + stack_s + "</td><td bgcolor=" + sh.shadehex(0)
              + ">match</td></tr>");
          if (verbose) {
            System.err.println("Terminal " + stackSymbol.getType() + " matches, popped.");
          }
          // The matched leaf takes over the token's contents, so the leaves of the returned tree
          // carry the input. Only then does the next token become the lookahead.
          stackSymbol.copyAll(lookahead);
          lookahead = getNextToken();
          continue;
        }
        if (verbose) {
          System.err.println("Terminal " + stackSymbol.getType() + " mismatch -- syntax error!");
        }
        throw new SyntaxError("expected " + stackSymbol + ", found " + lookahead);
      }

      // Handle nonterminals on top of stack.

      // Lookup the corresponding production, push right-hand side
      // onto stack in reverse order.

      final String key = makeKey(lookahead.getType(), stackSymbol.getType());
      // Keys have the form "lookahead/nonterminal", for example "a/NT".
      final String[] prod = parserMatrix.get(key);
      if (prod == null) {
        // No parser matrix entry for this lookahead and non-terminal:
        if (verbose) {
          System.err.println("No valid production -- syntax error!");
        }
        throw new SyntaxError("unexpected symbol \"" + lookahead + "\", trying to derive " + stackSymbol.getType());
      }
      htmlTrace("<tr><td bgcolor=" + sh.shadehex(1) + ">" + lookahead + "</td><td bgcolor=" + sh.shadehex(1) + ">" + stack_s + "</td><td bgcolor=" + sh.shadehex(1)
          + ">derive " + printProd(prod) + "</td></tr>");
      if (verbose) {
        System.err.println("Deriving " + printProd(prod));
      }

      // prod[0] is the non-terminal itself, so the right-hand side starts at index 1. An empty
      // production gives no children, and nothing is pushed.
      for (int i = 1; i < prod.length; ++i) {
        stackSymbol.addChild(new Tree(prod[i]));
      }

      // Push right-hand side onto the symbol stack,
      // right to left, so the leftmost symbol ends up on top.

      for (int i = stackSymbol.numberOfChildren() - 1; i >= 0; --i) {
        // These are the same Tree objects that were just added as children, so later matches and
        // derivations fill in the returned tree in place.
        stack.push(stackSymbol.getChild(i));
      }

    }
    htmlTrace("</table>");
    if (verbose) {
      System.err.println("--- LL(1) parser trace done ---\n");
    }
    return tree;
  }

  /**
   * Set if console shows a html rendering of the trace table. Default: false.
   *
   * @param wantHtmlTrace
   * @return this
   */
  public LL1TableParser setHtmlTrace(final boolean wantHtmlTrace) {
    this.wantHtmlTrace = wantHtmlTrace;
    return this;
  }

  /**
   * Add an entry to the parser matrix. The non-terminal of the first entry
   * becomes the start symbol.
   * 
   * @param lookahead this cell's lookahead.
   * @param nt the non-terminal being derived.
   * @param prod string representation of the nt's production, format "ABC" or "ABC DEF GHI".
   */
  protected void matrix(final String lookahead, final String nt, final String prod) {
    // Only the first call sets the start symbol, so the order of the matrix() calls matters.
    if (start == null) {
      start = nt;
    }

    final String key = makeKey(lookahead, nt);
    // A second entry for the same lookahead and non-terminal is a conflict, and the table would
    // not be LL(1).
    if (parserMatrix.get(key) != null) {
      throw new RuntimeException("ambiguous parser matrix entry " + key);
    }
    // Stored as [nt, symbols...]. For example, matrix("a", "NT", "a b") stores ["NT", "a", "b"]
    // under "a/NT". An empty prod yields just ["NT"], an epsilon production.
    parserMatrix.put(key, (nt + " " + prod).split("\\s+"));

  }

  /**
   * Set verbose to true will produce a trace on the console.
   *
   * @param verbose
   */
  public void verbose(final boolean verbose) {
    this.verbose = verbose;

  }

  /** Get the next token from the tokens input stream. */
  private Token getNextToken() {
    // Once the stream is exhausted, every call returns a fresh "$" token.
    final Token u = tokens.hasMore() ? tokens.getNext() : new Token('$');
    if (verbose) {
      System.err.println("Reading next token: " + u);
    }
    return u;
  }

  /**
   * Print the current trace action to HTML formatted table.
   * 
   * @param action trace action as HTML table row string
   */
  private void htmlTrace(final String action) {
    if (wantHtmlTrace) {
      System.out.println(action);
    }
  }

  /** Make a parser matrix key. */
  private String makeKey(final String lookahead, final String nt) {
    return lookahead + "/" + nt;
  }

  /** Render a production as string. */
  private String printProd(final String[] prod) {
    // Example: ["NT", "a", "b"] renders as "NT --> a b " with a trailing space.
    String ret = prod[0] + " --> ";
    for (int i = 1; i < prod.length; i++) {
      ret += prod[i] + " ";
    }
    return ret;

  }

  // Inefficient for now: symbols that are not the left-hand side of any entry are terminals.

  /**
   * Determine whether a symbol type is a terminal.
   * 
   * @param type the symbol.
   * @return true if the symbol is a terminal.
   */
  private boolean terminal(final String type) {
    // A symbol is a non-terminal only if it is the left side of some entry. A name with no entries
    // counts as a terminal. Each call scans the whole matrix.
    for (final Map.Entry<String, String[]> e : parserMatrix.entrySet()) {
      if (e.getValue()[0].equals(type)) {
        return false;
      }
    }
    return true;
  }

}
