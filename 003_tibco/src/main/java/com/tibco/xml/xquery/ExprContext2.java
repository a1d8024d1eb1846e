package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;

/**
 * A public interface to augment an ExprContext with more information 
 */
public interface ExprContext2 extends ExprContext, StaticContext2 {
  /**
   * Adds a serializer for atomic values to the combined dynamic and static context.
   */
  public XmlAtomicValueSerializer getAtomicValueSerializer();
}
