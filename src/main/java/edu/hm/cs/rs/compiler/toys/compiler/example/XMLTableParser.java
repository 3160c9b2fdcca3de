package edu.hm.cs.rs.compiler.toys.compiler.example;

import edu.hm.cs.rs.compiler.toys.base.LL1TableParser;

    // LL(1) grammar for XML
    //
    // XML     -> Element
    //
    // Element -> open Content close
    //          | empty
    //
    // Content -> Element Content
    //          | text Content
    //          | epsilon

public class XMLTableParser extends LL1TableParser {

  public XMLTableParser() {
    // Each entry maps a lookahead and nonterminal to a right-hand side. A document must start with
    // open or empty.
    matrix("open", "XML", "Element");
    matrix("empty", "XML", "Element");
    matrix("open", "Element", "open Content close");
    matrix("empty", "Element", "empty");
    matrix("open", "Content", "Element Content");
    matrix("empty", "Content", "Element Content");
    matrix("text", "Content", "text Content");
    // An empty right-hand side is the epsilon rule, chosen only on close.
    matrix("close", "Content", "");
  }

}
