/*
 * Holds untyped atomic text as a string value named untypedAtomic in the xpath-datatypes
 * namespace, reported as an unknown type with the UNKNOWN uber type. Appending builds a new value
 * and leaves this one unchanged.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.XmlUntypedAtomic;

public class XmlUntypedAtomicValue extends AbstractString implements XmlUntypedAtomic {

  public static final ExpandedName NAME = ExpandedName.makeName(
      "http://www.w3.org/2003/11/xpath-datatypes", "untypedAtomic");

  public XmlUntypedAtomicValue(char[] ch, int start, int len) {
    super(new String(ch, start, len));
  }

  public XmlUntypedAtomicValue(String toCopy) {
    super(toCopy);
  }

  /**
   * Return a new XmlUntypedAtomic representing this object appended with the passed in
   * parameters.
   */
  public XmlUntypedAtomic append(char[] ch, int start, int len) {
    StringBuffer copyBuffer = new StringBuffer();
    // m_value is the held text, e.g. "ab" with ch "xyz", start 1, len 2 gives "abyz".
    copyBuffer.append(m_value);
    copyBuffer.append(ch, start, len);
    return new XmlUntypedAtomicValue(copyBuffer.toString());
  }

  public XmlUberType getUberType() {
    return UT.UNKNOWN;
  }

  public ExpandedName getTypeName() {
    return NAME;
  }

  public boolean isEqualOrDerived(ExpandedName type) {
    if (type.equals(NAME)) {
      return true;
    }
    return false;
  }

  public boolean isUnknownType() {
    return true;
  }

  /**
   * The flag b is not read; the whole array becomes the text.
   */
  public XmlUntypedAtomicValue(char[] cs, boolean b) {
    super(new String(cs));
  }

  public XmlUntypedAtomicValue(StringBuffer buffer) {
    super(buffer.toString());
  }
}
