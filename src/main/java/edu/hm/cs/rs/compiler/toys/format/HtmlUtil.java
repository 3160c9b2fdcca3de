package edu.hm.cs.rs.compiler.toys.format;

/** HTML helpers. */
public final class HtmlUtil {

  private HtmlUtil() {
  }

  /**
   * Escape the characters that HTML and XML treat specially.
   *
   * @param s text.
   * @return escaped text.
   */
  public static String htmlEscape(final String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
