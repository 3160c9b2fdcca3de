package edu.hm.cs.rs.compiler.toys;

/**
 * Trace output for use in assert statements, so that it runs only under java -ea:
 * <pre>
 *   assert Tracer.trace("type=%s", tp);
 * </pre>
 */
public final class Tracer {

  private Tracer() {
  }

  /**
   * Write one line on stderr naming the calling class and method and the formatted text.
   *
   * @param format format string as for String.format.
   * @param args format arguments.
   * @return true
   */
  public static boolean trace(final String format, final Object... args) {
    final StackTraceElement caller = new Throwable().getStackTrace()[1];
    final String cls = caller.getClassName();
    System.err.println(cls.substring(cls.lastIndexOf('.') + 1) + "." + caller.getMethodName() + ": "
        + String.format(format, args));
    return true;
  }
}
