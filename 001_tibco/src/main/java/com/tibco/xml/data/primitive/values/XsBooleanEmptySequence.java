/*
 * Single instance, created privately, that stands for an empty boolean sequence; its booleanValue
 * reports false.
 */
package com.tibco.xml.data.primitive.values;

final class XsBooleanEmptySequence extends AbstractEmptyXmlAtomicValue
                                    implements XmlBoolean {
  private static final XmlBoolean instance = new XsBooleanEmptySequence();
  public static XmlBoolean getInstance() {
    return instance;
  }

  // implements XmlBoolean
  public boolean booleanValue() {
    return  false;
  }

  private XsBooleanEmptySequence() {
  }
}
