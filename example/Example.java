import edu.hm.cs.rs.compiler.toys.base.Tree;
import edu.hm.cs.rs.compiler.toys.compiler.Code;
import edu.hm.cs.rs.compiler.toys.compiler.Instruction;
import edu.hm.cs.rs.compiler.toys.compiler.Javascript;
import edu.hm.cs.rs.compiler.toys.compiler.example.XMLASTGenerator;
import edu.hm.cs.rs.compiler.toys.compiler.example.XMLScanner;
import edu.hm.cs.rs.compiler.toys.compiler.example.XMLTableParser;

/** The library's example: a front end for a small XML language, then a back end. */
public class Example {
  public static void main(final String[] args) throws Exception {
    // Scan, parse by LL(1) table and build the AST of a small document.
    final Tree parseTree = new XMLTableParser().parse(new XMLScanner().scan("<a>hi<b/></a>"));
    System.out.println(new XMLASTGenerator().analyze(parseTree));

    // Hand stack machine code to a back end.
    final Code code = new Code("sum")
        .add(new Instruction("push", "2"))
        .add(new Instruction("push", "3"))
        .add(new Instruction("add"))
        .add(new Instruction("print"));
    System.out.println(new Javascript().generate(code));
  }
}
