/*
 * Shared true constant that compile returns for "1". Its castAsString stays "true", and toString
 * is always "1". Every serialized form writes "1" only when the preserve-lexical flag is set,
 * otherwise "true".
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;

final class XsBooleanDigitalTrue extends XsBooleanTrue {

  @Override
  public String castAsString() {
    return "true";
  }

  @Override
  public String getLegacySerializedForm(SerializationContext context) {
    return XsBoolean.XMLCFG_PRESERVE_LEXICAL_VALUE ? "1" : "true";
  }

  @Override
  public String getSerializedForm(
        NamespaceToPrefixResolver lookup) {
    return XsBoolean.XMLCFG_PRESERVE_LEXICAL_VALUE ? "1" : "true";
  }
  @Override
  public String getSerializedForm(
        SerializationContext lookup) {
    return XsBoolean.XMLCFG_PRESERVE_LEXICAL_VALUE ? "1" : "true";
  }

  @Override
  public String toString() {
    // Shows the digit read from input whatever the flag says.
    return "1";
  }
}
