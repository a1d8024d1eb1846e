/*
 * Writes a quantified sequence-type: its first child as formatted by the outer format, then
 * ignorable 0, then the cardinality's text, then "#" when the type is marked as accounted for.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.sequence.QuantifiedSequenceType;

/**
 * Quantified Sequence Type Format scheme.<br>
 */
class AccountedNodeFormat extends AbstractTypeFormat implements ValueSingleFormat {

  public void format(
    SmSequenceType itemType,
    StringBuffer buffer,
    SmSequenceTypeFormat format,
    NamespaceToPrefixResolver prefixResolver,
    XmlConvention convention) {
    // Any other type fails with an unchecked exception that has no message.
    if (itemType instanceof QuantifiedSequenceType) {
      QuantifiedSequenceType quantiTyp = (QuantifiedSequenceType) itemType;
      format.format(
        quantiTyp.getFirstChildComponent(),
        buffer,
        prefixResolver,
        convention);
      // With child text T and ignorable " " set, the output so far is "T ", and the cardinality
      // follows.
      appendIgnorable(buffer, 0);
      buffer.append(quantiTyp.cardinality().toString());
      if(quantiTyp.getIsAccountedFor()){
        buffer.append("#");
      }
    }
    else {
      throw new RuntimeException();
    }
  }

}
