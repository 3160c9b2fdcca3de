/*
 * Redirects System.out or System.err into an in-memory buffer while an action runs, puts the saved
 * stream back afterwards even when the action throws, and returns the captured text.
 */
package edu.hm.cs.rs.compiler.toys;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Consumer;

/** Test helper: captures what an action writes on stdout or stderr. */
public final class Capture {

  /** Code under test. */
  public interface Action {
    void run() throws Exception;
  }

  private Capture() {
  }

  public static String stdout(final Action action) throws Exception {
    return capture(action, System.out, System::setOut);
  }

  public static String stderr(final Action action) throws Exception {
    return capture(action, System.err, System::setErr);
  }

  private static String capture(final Action action, final PrintStream saved, final Consumer<PrintStream> redirect)
      throws Exception {
    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    redirect.accept(new PrintStream(buffer, true));
    try {
      action.run();
    } finally {
      // Restoring in finally keeps a failing action from leaving the stream redirected for later
      // tests.
      redirect.accept(saved);
    }
    return buffer.toString();
  }
}
