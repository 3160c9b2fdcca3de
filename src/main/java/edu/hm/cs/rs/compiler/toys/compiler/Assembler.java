package edu.hm.cs.rs.compiler.toys.compiler;

import edu.hm.cs.rs.compiler.toys.base.Source;

/** Back end: turns stack machine code into the source of a target language. */
public interface Assembler {
  /**
   * Generate target source.
   *
   * @param code stack machine code.
   * @return the generated source.
   */
  Source generate(Code code);
}
