/*
 * Writes a document sequence type as "document-node(", then the optional element type formatted
 * through mainFormat, then ")". Ignorable slot 0 goes before "(", slot 1 after it, and slot 2
 * after the element type. The finally blocks keep the parentheses in place even if formatting the
 * element type throws.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.xtype.SmSequenceTypeDocument;

/**
 * Writes document types using the "document-node" keyword.
 *
 */
class DocumentTypeFormat extends AbstractTypeFormat implements SmSequenceTypeDocumentFormat {
	public void format(SmSequenceType componentType, StringBuffer buf, SmSequenceTypeFormat mainFormat, NamespaceToPrefixResolver resolver, XmlConvention xmlConv) {
		if (componentType instanceof SmSequenceTypeDocument) {
			SmSequenceTypeDocument document = (SmSequenceTypeDocument)componentType;
			buf.append("document-node");
			try {
				appendIgnorable(buf, 0);
			} finally {
				buf.append("(");
				try {
					appendIgnorable(buf, 1);
					SmSequenceType et = document.getElementType();
					// With no element type the output is "document-node()" plus any slot 0 and 1
					// strings, and slot 2 is skipped.
					if (et != null) {
						mainFormat.format(et, buf, resolver, xmlConv);
						appendIgnorable(buf, 2);
					}
				} finally {
					buf.append(")");
				}
			}
		} else {
			throw new RuntimeException(componentType.getClass().getName());
		}
	}

}
