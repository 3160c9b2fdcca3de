/*
 * Tests the JavaScript, PostScript, MMIX and x86 back ends by generating source from small stack
 * programs and checking that expected fragments appear. The fragments cover jump targets, jump
 * tables, unknown operators and the optional timing mode.
 */
package edu.hm.cs.rs.compiler.toys.compiler;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BackEndTest {

  /**
   * Build code from instructions like "push 2"; a leading '*' marks a jump target.
   */
  private static Code code(final String... lines) {
    final Code code = new Code("prog");
    for (final String line : lines) {
      // Removing '*' before splitting while testing the raw line turns "*push 1" into push 1
      // marked as target; only the first operand is kept.
      final String[] parts = line.replace("*", "").split(" ");
      final Instruction instruction = parts.length > 1 ? new Instruction(parts[0], parts[1]) : new Instruction(parts[0]);
      if (line.startsWith("*")) {
        instruction.set("target", true);
      }
      code.add(instruction);
    }
    return code;
  }

  private static final String[] SUM = {"push 2", "push 3", "add", "print"};

  /**
   * Checks containment only, so text around the fragments is free; the failure message shows the
   * whole source.
   */
  private static void assertHas(final String source, final String... parts) {
    for (final String part : parts) {
      assertTrue(source.contains(part), () -> "missing " + part + " in\n" + source);
    }
  }

  @Test
  void javascriptPageRunsTheProgram() {
    // Each instruction becomes a case numbered by its index; the case one past the last
    // instruction ends the loop.
    assertHas(new Javascript().generate(code(SUM)).toString(),
        "<title>Compiled prog</title>",
        "case 0:\tstack[ptr++] = 2; // push\ncase 1:\tstack[ptr++] = 3; // push\n",
        "case 2:\ty = stack[--ptr]; x = stack[--ptr]; stack[ptr++] = x + y;  // add\n",
        "case 3:\tn = document.createElement('div');   // print\nn.innerHTML = stack[--ptr];\ndivresult.appendChild(n);\n",
        "case 4:\tdefault: loop = false;\n",
        "<body onload=\"start()\">");
  }

  @Test
  void javascriptJumpsUnknownOperatorsAndTiming() {
    // jumpgt 0 jumps to instruction 0 when x > y, and the unknown nop leaves only a comment.
    final String plain = new Javascript().generate(code("*push 1", "jumpgt 0", "popjump", "nop")).toString();
    assertHas(plain, "if(x > y) {ip = 0; break;}", "ip = stack[--ptr]; break;", "// unknown instruction nop\n");
    assertFalse(plain.contains("alert("));
    // The mere presence of the property, even with an empty value, switches timing on; clearing it
    // in finally keeps the other tests unaffected.
    System.setProperty("javascript.timing", "");
    try {
      assertHas(new Javascript().generate(code(SUM)).toString(),
          "var startmillis = new Date().getTime();", "alert('Execution time: ' + elapsedmillis);");
    } finally {
      System.clearProperty("javascript.timing");
    }
  }

  @Test
  void postscriptPrintsValuesOnPage() {
    final String source = new Postscript().generate(code(SUM)).toString();
    assertHas(source, "% push 2\nstk tos 2 put inc\n",
        "% add\nstk dec stk tos get dec stk tos get add tos exch put inc\n",
        "% print\nxprint yprint moveto\ndec stk tos get 10 string cvs show\n/yprint yprint 18 sub store\n");
    assertTrue(source.endsWith("showpage\nquit\n"));
  }

  @Test
  void postscriptDepthAndUnsupportedJump() {
    // goto is emitted as an unknown instruction, followed by showpage.
    final String source = new Postscript().generate(code("push 5", "depth", "print", "goto 0")).toString();
    assertHas(source, "% depth\nstk tos tos put inc\n", "% unknown instruction goto\nshowpage\n");
  }

  @Test
  void mmixProgram() {
    // 70000 exceeds 16 bits and is loaded as 4464 plus 1 in the next 16-bit word (65536 + 4464);
    // -70000 is 65534 * 65536 + 61072 in 32 bits, and ORMH and ORH then fill the upper half with
    // ones.
    assertHas(new Mmix().generate(code("push 70000", "push -70000", "add", "print")).toString(),
        "\n\tSETL\tX,4464\t-- push 70000\n\tINCML\tX,1\n\tSUB\tsp,sp,offset\n\tSTO\tX,sp,0",
        "\n\tSETL\tX,61072\t-- push -70000\n\tINCML\tX,65534\n\tORMH\tX,#FFFF\n\tORH\tX,#FFFF\n\tSUB\tsp,sp,offset",
        "\n\tADD\tX,X,Y\n", "\n\tGETA\t$0,DrZahl\n\tPUSHGO\tPreX,$0", "\n\tTRAP\t0,0,0\n");
  }

  @Test
  void mmixLabelsTargetsTheEndAndTheJumpTable() {
    // goto 6 points one past the last instruction, so L6 is a SWYM before the jump to Exit; the
    // table at JT branches to L1 for the single marked target.
    final String source = new Mmix().generate(code("push 1", "*push 2", "jumpeq 1", "pop", "popjump", "goto 6")).toString();
    assertHas(source, "\nL1\tSETL\tX,2", "\tBZ\ttmp1,L1", "\nL3\tADD\tsp,sp,offset\t-- pop",
        "\tJMP\tL6\t-- goto 6\nL6\tSWYM\n\tJMP\tExit\nJT\tLDO\tX,sp,0",
        "\n\tSET\tY,1\n\tCMP\tY,X,Y\n\tBZ\tY,L1\nExit\tSWYM");
  }

  @Test
  void x86Program() {
    final String source = new X86Asm().generate(code(SUM)).toString();
    assertHas(source, "\n\tmov [esi],dword 2\t; push 2\n\tadd esi,byte 4",
        "\n\tmov eax,[esi-8]\t\t; add\n\tadd eax,[esi-4]\n\tmov [esi-8],eax\n\tsub esi,byte 4",
        "\n\tmov eax,[esi-4]\t\t; print\n\tcall print\n\tsub esi,byte 4",
        "\nl4:\tmov ebx,[stack+4]\n\tmov eax,1\n\tint 0x80", "\nprint:\tpushad", "\noutput:\tresb 32");
  }

  @Test
  void x86DivClearsTheHighWord() {
    // x86 div divides edx:eax, so edx must be zero for a 32-bit dividend.
    assertHas(new X86Asm().generate(code("push 7", "push 2", "div", "print")).toString(),
        "; div\n\txor edx,edx\n\tdiv dword [esi-4]");
  }

  @Test
  void x86LabelsTargetsAndBuildsTheJumpTable() {
    final String source = new X86Asm().generate(code("*push 1", "push 2", "jumpgt 0", "popjump", "goto 5")).toString();
    // jumpgt becomes the inverse jle around a jmp. popjump goes to the table at l6, which sends 0,
    // the only marked target, to l0 and any other value to the end at l5.
    assertHas(source, "\nl0:\tmov [esi],dword 1", "\tjle l3\n\tjmp l0", "\nl3:\tmov eax,[esi-4]\t\t; popjump\n\tsub esi,byte 4\n\tjmp l6",
        "\nl5:\tmov ebx,[stack+4]", "\nl6:\tcmp eax,0\n\tjnz l7\n\tjmp l0\nl7:\tjmp l5");
    // Without a print instruction, no print routine is emitted.
    assertFalse(source.contains("print:"));
  }
}
