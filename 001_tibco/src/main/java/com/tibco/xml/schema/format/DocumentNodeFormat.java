/*
 * Writes a wrapped sequence-type as "document-node", ignorable 0, "(", ignorable 1, the inner type
 * plus ignorable 2 when one exists, and ")".
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.sequence.WrappedSequenceType;

/**
 * Document-node  format single format
 */
class DocumentNodeFormat extends AbstractTypeFormat implements SingleFormatConstants {

  public void format(
    SmSequenceType s,
    StringBuffer buffer,
    SmSequenceTypeFormat format,
    NamespaceToPrefixResolver prefixResolver,
    XmlConvention convention) {
    if (s instanceof WrappedSequenceType) {
      WrappedSequenceType t = (WrappedSequenceType) s;
      buffer.append("document-node");
      // The finally blocks make sure "(" and ")" are still appended when an earlier step throws,
      // though the exception still propagates.
      try {
        appendIgnorable(buffer, PART_0);
      }
      finally {
        buffer.append("(");
        try {
          appendIgnorable(buffer, PART_1);
          {
            SmSequenceType tmt = t.getInnerType();
            // With no inner type and no ignorables the output is "document-node()"; ignorable 2 is
            // written only after an inner type.
            if (tmt != null) {
              format.format(tmt, buffer, prefixResolver, convention);
              appendIgnorable(buffer, PART_2);
            }
          }
        }
        finally {
          buffer.append(")");
        }
      }
    }
    else {
      throw new RuntimeException(s.getClass().getName());
    }
  }

}
