/*
 * Writes an attribute sequence type into the buffer in one of two forms: "schema-attribute" with
 * the particle term's qualified name, or "attribute" with an optional name and an optional type
 * separated by a comma. Ignorable strings set on the instance go between the tokens: slot 0 after
 * the keyword, 1 after "(", 2 and 3 around the comma, and 4 before ")". The nested finally blocks
 * append "(" and ")" even when an inner append throws, and the exception still propagates.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.SmSequenceTypeAttribute;

/**
 * Writes atributes using the "attribute" keyword.
 *
 */
class AttributeTypeFormat extends AbstractTypeFormat implements
		SmSequenceTypeAttributeFormat {
	public void format(SmSequenceType componentType, StringBuffer buf,
			SmSequenceTypeFormat mainFormat, NamespaceToPrefixResolver resolver,
			XmlConvention xmlConv) {
		// Any other component type is rejected, with its class name as the message.
		if (componentType instanceof SmSequenceTypeAttribute) {
			final SmSequenceTypeAttribute sa = (SmSequenceTypeAttribute) componentType;
			final SmParticleTerm pt = sa.getParticleTerm();
			if (pt != null) {
				buf.append("schema-attribute");
				try {
					appendIgnorable(buf, 0);
				} finally {
					buf.append("(");
					try {
						appendIgnorable(buf, 1);
						buf.append(pt.getExpandedName().getQName(resolver));
						appendIgnorable(buf, 4);
					} finally {
						buf.append(")");
					}
				}
			} else {
				buf.append("attribute");
				try {
					appendIgnorable(buf, 0);
				} finally {
					buf.append("(");
					try {
						appendIgnorable(buf, 1);
						boolean b = appendAttributeName(sa, buf, resolver);
						// The |= operator always calls appendAttributeType, so the type is written
						// even when no name was. Slot 4 is added only if something went inside the
						// parentheses, so a bare test gives "attribute()".
						b |= appendAttributeType(sa, buf, resolver);
						if (b) {
							appendIgnorable(buf, 4);
						}
					} finally {
						buf.append(")");
					}
				}
			}
		} else {
			throw new RuntimeException(componentType.getClass().getName());
		}
	}

	private boolean appendAttributeName(SmSequenceTypeAttribute sa,
			StringBuffer buf, NamespaceToPrefixResolver resolver) {
		final ExpandedName en = sa.getName();
		if (en != null) {
			// A name whose namespace and local part are both "*" is the wildcard, and it is
			// written as a bare "*" rather than through the resolver.
			if ("*".equals(en.getNamespaceURI())
					&& "*".equals(
							en.getLocalName())) {
				buf.append("*");
			} else {
				buf.append(en.getQName(resolver));
			}
			return true;
		} else {
			return false;
		}
	}

	private boolean appendAttributeType(SmSequenceTypeAttribute sa,
			StringBuffer buf, NamespaceToPrefixResolver resolver) {
		final SmType st = sa.getType();
		if (st != null) {
			appendIgnorable(buf, 2);
			buf.append(",");
			appendIgnorable(buf, 3);
			buf.append(st.getExpandedName().getQName(resolver));
			return true;
		} else {
			return false;
		}
	}

}
