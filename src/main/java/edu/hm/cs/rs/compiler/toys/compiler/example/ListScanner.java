/*
 * Sets up a scanner automaton for comma-separated lists of identifiers, which start with a
 * lowercase letter and then take letters or digits. Runs of blanks are matched and ignored.
 */
package edu.hm.cs.rs.compiler.toys.compiler.example;

import edu.hm.cs.rs.compiler.toys.base.BaseScanner;

/*
START: ',' -> comma
START: a-z -> identifier -> identifier (a-z, 0-9)
START: ' ' (blank) -> blank -> blank
 */
public class ListScanner extends BaseScanner {

  public ListScanner() {
    start("start");
    transition("start", ",", "comma");
    transition("start", "abcdefghijklmnopqrstuvwxyz", "identifier");
    transition("identifier", "abcdefghijklmnopqrstuvwxyz0123456789", "identifier");
    transition("start", " ", "blank");
    transition("blank", " ", "blank");
    accept("identifier", true);
    accept("comma");
    acceptAndIgnore("blank");
  }

}
