package edu.hm.cs.rs.compiler.toys.base;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A node carrying named attributes, name -> Object. The default attribute is the one named
 * "value". Base of trees, tokens and instructions.
 */
public class AttributedNode implements Cloneable {

  /** Name of the default attribute. */
  private static final String VALUE = "value";

  /** Attributes, sorted by name so that renderings and comparisons do not depend on order. */
  private Map<String, Object> attributes = new TreeMap<>();

  /**
   * Get an attribute.
   *
   * @param name attribute name.
   * @return the attribute, or null if not set.
   */
  public Object get(final String name) {
    return attributes.get(name);
  }

  /**
   * Set an attribute. A null value removes it.
   *
   * @param name attribute name.
   * @param value new value.
   */
  public void set(final String name, final Object value) {
    if (value == null) {
      attributes.remove(name);
    } else {
      attributes.put(name, value);
    }
  }

  /** @return the default attribute "value", or null. */
  public Object getAttribute() {
    return get(VALUE);
  }

  /**
   * Set the default attribute "value".
   *
   * @param value new value.
   */
  public void setAttribute(final Object value) {
    set(VALUE, value);
  }

  /** @return the default attribute as string, or null. */
  public String getStringAttribute() {
    return getStringAttribute(VALUE);
  }

  /**
   * Get an attribute as string.
   *
   * @param name attribute name.
   * @return the attribute as string, or null if not set.
   */
  public String getStringAttribute(final String name) {
    final Object value = get(name);
    return value == null ? null : value.toString();
  }

  /**
   * Get the default attribute as int, for example a numeral's lexeme.
   *
   * @return the value as int.
   * @throws NumberFormatException if the value is no integer.
   */
  public int getIntAttribute() {
    return Integer.parseInt(getStringAttribute());
  }

  /** @return the names of all attributes, sorted. */
  public Set<String> attributeNames() {
    return Collections.unmodifiableSet(attributes.keySet());
  }

  /**
   * Copy all attributes of another node into this one.
   *
   * @param other node whose attributes are copied.
   */
  public void copyAll(final AttributedNode other) {
    attributes.putAll(other.attributes);
  }

  /**
   * Render the attributes.
   *
   * @return "" if there are none, else the attributes like "{id=3, value=x}".
   */
  public String attributeStringList() {
    return attributes.isEmpty() ? "" : attributes.toString();
  }

  /**
   * Compare the attributes with those of another node; 0 if and only if they are equal.
   *
   * @param other node to compare to.
   * @return negative, 0 or positive.
   */
  public int compareAttributes(final AttributedNode other) {
    if (attributes.equals(other.attributes)) {
      return 0;
    }
    final int ret = attributeStringList().compareTo(other.attributeStringList());
    // Equal renderings of unequal values, such as 3 and "3", are ordered by hash code.
    return ret != 0 ? ret : Integer.compare(attributes.hashCode(), other.attributes.hashCode());
  }

  /**
   * Copy this node with its own copy of the attributes; the values themselves are shared.
   *
   * @return a copy.
   */
  @Override
  public AttributedNode clone() {
    try {
      final AttributedNode that = (AttributedNode) super.clone();
      that.attributes = new TreeMap<>(attributes);
      return that;
    } catch (final CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  /** Two nodes are equal if their attributes are equal. */
  @Override
  public boolean equals(final Object other) {
    return other instanceof AttributedNode && attributes.equals(((AttributedNode) other).attributes);
  }

  @Override
  public int hashCode() {
    return attributes.hashCode();
  }
}
