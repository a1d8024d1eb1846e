/*
 * Shared false constant that compile returns for "0". Its castAsString stays "false", and toString
 * is always "0". Every serialized form writes "0" only when the preserve-lexical flag is set,
 * otherwise "false".
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;

final class XsBooleanDigitalFalse extends XsBooleanFalse {

  @Override
  public String castAsString() {
    return "false";
  }

  @Override
  public String getLegacySerializedForm(SerializationContext context) {
    return XsBoolean.XMLCFG_PRESERVE_LEXICAL_VALUE ? "0" : "false";
  }

  @Override
  public String getSerializedForm(
        NamespaceToPrefixResolver lookup) {
    return XsBoolean.XMLCFG_PRESERVE_LEXICAL_VALUE ? "0" : "false";
  }
  @Override
  public String getSerializedForm(
        SerializationContext lookup) {
    return XsBoolean.XMLCFG_PRESERVE_LEXICAL_VALUE ? "0" : "false";
  }

  @Override
  public String toString() {
    // Shows the digit read from input whatever the flag says.
    return "0";
  }
}
