/*
 * Holds a table of "ignorable" strings, keyed by position, that a subclass writes between the
 * fixed tokens of a sequence-type when formatting it. Callers fill the table through setIgnorable.
 * Each subclass's format method then calls appendIgnorable at the positions it defines, so the
 * stored text comes back at those points.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

import java.util.HashMap;

abstract class AbstractTypeFormat implements SmSequenceTypeSingleFormat {
  /**
   * Maps an Integer position to the string written at that position; a position with no entry
   * writes nothing.
   */
  private final HashMap ignorables = new HashMap();

  private final static Integer INDEX_0 = new Integer(0);
  private final static Integer INDEX_1 = new Integer(1);
  private final static Integer INDEX_2 = new Integer(2);
  private final static Integer INDEX_3 = new Integer(3);
  private final static Integer INDEX_4 = new Integer(4);
  private final static Integer INDEX_5 = new Integer(5);
  private final static Integer INDEX_6 = new Integer(6);

  /**
   * A second call for the same position replaces the earlier string.
   */
  public final void setIgnorable(String ignorable, int position) {
    ignorables.put(keyOf(position), ignorable);
  }

  public final String getIgnorable(int position) {
    return (String) ignorables.get(keyOf(position));
  }

  // Shared keys for the common positions, a new one otherwise.
  protected final Integer keyOf(int position) {
    // HashMap compares keys with equals, so a new Integer for position 9 still finds an entry
    // stored under a different Integer 9.
    switch (position) {
      case 0 :
        return INDEX_0;
      case 1 :
        return INDEX_1;
      case 2 :
        return INDEX_2;
      case 3 :
        return INDEX_3;
      case 4 :
        return INDEX_4;
      case 5 :
        return INDEX_5;
      case 6 :
        return INDEX_6;

      default :
        return new Integer(position);
    }
  }

  /**
   * Absent positions are skipped silently, so a format with no ignorables set produces only its
   * fixed tokens.
   */
  protected void appendIgnorable(StringBuffer buffer, int index) {
    String ignorable = getIgnorable(index);
    if (ignorable != null) {
      buffer.append(ignorable);
    }
  }

  /**
   * The outer format is passed in so a subclass can format nested types through it rather than
   * itself.
   */
  public abstract void format(
    SmSequenceType itemType,
    StringBuffer buffer,
    SmSequenceTypeFormat format,
    NamespaceToPrefixResolver prefixResolver,
    XmlConvention convention);

}
