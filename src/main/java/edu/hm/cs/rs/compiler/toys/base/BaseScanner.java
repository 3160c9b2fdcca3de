package edu.hm.cs.rs.compiler.toys.base;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Table-driven scanner. Subclasses configure states, transitions and accepting states in their
 * constructor; scan() then cuts the input into tokens, each as long as the transitions allow.
 */
public abstract class BaseScanner {

  /** Transitions: map["from"] = map[char] = "to". */
  private final Map<String, Map<Character, String>> transitions = new HashMap<>();

  /** Accepting states; true if the token carries the lexeme as value. */
  private final Map<String, Boolean> accepting = new HashMap<>();

  /** Accepting states that produce no token. */
  private final Set<String> ignored = new HashSet<>();

  /** Start state. */
  private String start = null;

  /**
   * Set the start state.
   *
   * @param state start state.
   */
  protected void start(final String state) {
    start = state;
  }

  /**
   * Add a transition for each of some characters.
   *
   * @param from source state.
   * @param chars characters leading to the target state.
   * @param to target state.
   */
  protected void transition(final String from, final String chars, final String to) {
    for (final char ch : chars.toCharArray()) {
      transition(from, ch, to);
    }
  }

  /**
   * Add a transition.
   *
   * @param from source state.
   * @param ch character leading to the target state.
   * @param to target state.
   */
  protected void transition(final String from, final char ch, final String to) {
    transitions.computeIfAbsent(from, state -> new HashMap<>()).put(ch, to);
  }

  /**
   * Make a state accepting. Its tokens have the state's name as type and no value.
   *
   * @param state accepting state.
   */
  protected void accept(final String state) {
    accept(state, false);
  }

  /**
   * Make a state accepting. Its tokens have the state's name as type.
   *
   * @param state accepting state.
   * @param withValue true if the lexeme becomes the token's value.
   */
  protected void accept(final String state, final boolean withValue) {
    accepting.put(state, withValue);
  }

  /**
   * Make a state accepting without producing a token, e.g. for blanks.
   *
   * @param state accepting state.
   */
  protected void acceptAndIgnore(final String state) {
    ignored.add(state);
  }

  /**
   * Scan the input into tokens.
   *
   * @param input text to scan.
   * @return the tokens.
   * @throws SyntaxError if the input does not end in an accepting state.
   */
  public TokenStream scan(final String input) throws SyntaxError {
    final TokenStream tokens = new TokenStream();
    int pos = 0;
    while (pos < input.length()) {
      final int begin = pos;
      String state = start;
      // Follow the transitions as long as the next character has one.
      while (pos < input.length() && transitions.getOrDefault(state, Map.of()).containsKey(input.charAt(pos))) {
        state = transitions.get(state).get(input.charAt(pos));
        pos++;
      }
      if (pos == begin || !(accepting.containsKey(state) || ignored.contains(state))) {
        throw new SyntaxError(pos < input.length()
            ? "unexpected character '" + input.charAt(pos) + "' at position " + pos
            : "unexpected end of input at position " + pos);
      }
      if (accepting.containsKey(state)) {
        final Token token = new Token(state);
        if (accepting.get(state)) {
          token.setAttribute(input.substring(begin, pos));
        }
        tokens.add(token);
      }
    }
    return tokens;
  }
}
