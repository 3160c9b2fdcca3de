package edu.hm.cs.rs.compiler.toys.compiler;

import java.util.ArrayList;
import java.util.List;

/** A stack machine program: a sequence of instructions, read by a back end. */
public class Code {

  /** Base name of the program's file. */
  private final String filename;

  private final List<Instruction> instructions = new ArrayList<>();

  /** Index of the next instruction to read. */
  private int next = 0;

  /**
   * Construct an empty program.
   *
   * @param name base file name of the program.
   */
  public Code(final String name) {
    filename = name;
  }

  /**
   * Append an instruction.
   *
   * @param instruction instruction to append.
   * @return this
   */
  public Code add(final Instruction instruction) {
    instructions.add(instruction);
    return this;
  }

  /** @return base file name of the program. */
  public String filename() {
    return filename;
  }

  /** @return number of instructions. */
  public int size() {
    return instructions.size();
  }

  /** @return true if instructions are left to read. */
  public boolean hasMore() {
    return next < instructions.size();
  }

  /** @return the next instruction. */
  public Instruction getNext() {
    return instructions.get(next++);
  }

  /** Start reading from the first instruction again. */
  public void rewind() {
    next = 0;
  }
}
