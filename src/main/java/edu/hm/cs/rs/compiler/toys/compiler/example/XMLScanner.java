package edu.hm.cs.rs.compiler.toys.compiler.example;

import edu.hm.cs.rs.compiler.toys.base.BaseScanner;

/*
START: a-z, A-Z -> text -> text (accepting)
START: 32,10,9 (whitespace) -> whitespace -> whitespace
START: < -> a -> as -> asp -> close (accepting)
START: < -> a -> ap -> aps -> empty (accepting)
START: < -> a -> ap -> open (accepting)
 */
public class XMLScanner extends BaseScanner {

  public XMLScanner() {
    // Whitespace is skipped between tokens, so it cannot appear inside a tag.
    String whitespace = " " + (char)10 + (char)9;  // space, newline, tab
    String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    start("start");
    transition("start", whitespace, "whitespace");
    transition("whitespace", whitespace, "whitespace");
    acceptAndIgnore("whitespace");
    transition("start", letters, "text");
    transition("text", letters, "text");
    accept("text", true);
    // After '<', a '/' leads to a close tag and letters lead to open or empty. For example, "</a>"
    // is close, "<a/>" is empty and "<a>" is open.
    transition("start", '<', "a");
    transition("a", '/', "as");
    transition("as", letters, "asp");
    transition("asp", letters, "asp");
    transition("asp", '>', "close");
    accept("close", true);
    transition("a", letters, "ap");
    transition("ap", letters, "ap");
    transition("ap", '/', "aps");
    transition("aps", '>', "empty");
    accept("empty", true);
    transition("ap", '>', "open");
    accept("open", true);
  }

}
