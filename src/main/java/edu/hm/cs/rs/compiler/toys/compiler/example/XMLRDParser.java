/*
 * Recursive-descent parser for the grammar above, with one method per nonterminal. Each method
 * picks a production from the single lookahead token and returns a tree named after its rule.
 * parse stores the stream and loads the first token before XML() runs. terminal() checks each
 * expected token, copies it into a leaf and advances.
 */
package edu.hm.cs.rs.compiler.toys.compiler.example;

import edu.hm.cs.rs.compiler.toys.base.Parser;
import edu.hm.cs.rs.compiler.toys.base.SyntaxError;
import edu.hm.cs.rs.compiler.toys.base.Token;
import edu.hm.cs.rs.compiler.toys.base.TokenStream;
import edu.hm.cs.rs.compiler.toys.base.Tree;

    // grammar:
    //
    // XML     -> open Content close  // 0
    //          | empty               // 1
    //
    // Content -> Element Content     // 2
    //          | epsilon             // 3
    //
    // Element -> XML                 // 4
    //          | text                // 5

public class XMLRDParser implements Parser {

  private TokenStream tokenstream;
  private Token lookahead;

  @Override
  public Tree parse(TokenStream tokens) throws SyntaxError {
    tokenstream = tokens;
    nextToken();
    return XML();  // start nonterminal
  }

  Tree XML() throws SyntaxError {
    switch (lookahead.getType()) {
      case "open":
        return new Tree("XML").addChild(terminal("open"))
          .addChild(Content()).addChild(terminal("close"));
      case "empty":
        return new Tree("XML").addChild(terminal("empty"));
      default:
        throw new SyntaxError("expected open, empty - got " + lookahead);
    }
  }

  Tree Content() throws SyntaxError {
    switch (lookahead.getType()) {
      case "text":
      case "open":
      case "empty":
        // Recursing on Content gives a right-nested list, so three children give three nested
        // Content nodes.
        return new Tree("Content").addChild(Element()).addChild(Content());
      // close is the only token that may follow Content, so epsilon is chosen here without
      // consuming it; the enclosing XML then matches close.
      case "close":
        return new Tree("Content");
      default:
        throw new SyntaxError("expected open, text, close, empty - got " + lookahead);
    }
  }

  Tree Element() throws SyntaxError {
    switch (lookahead.getType()) {
      case "text":
        return new Tree("Element").addChild(terminal("text"));
      case "open":
      case "empty":
        return new Tree("Element").addChild(XML());
      default:
        throw new SyntaxError("expected open, text, empty - got " + lookahead);
    }
  }

  Tree terminal(String t) throws SyntaxError {
    if (lookahead.getType().equals(t)) {
      Tree tree = new Tree(t);
      // The leaf takes the token's data so that later tree walkers can read it.
      tree.copyAll(lookahead);
      nextToken();
      return tree;
    }
    else
      throw new SyntaxError("expected " + t + " - got " + lookahead);
  }

  private void nextToken() {
    // At end of input, lookahead becomes the end marker $.
    lookahead = tokenstream.hasMore() ? tokenstream.getNext() : new Token('$');
  }

}
