/*
 * Writes an element sequence type in one of two forms: "schema-element" with the particle term's
 * qualified name, or "element" with an optional name and an optional type. Ignorable slots are 0
 * after the keyword, 1 after "(", 2 and 3 around the comma, 4 after the type name and 5 before
 * ")". The layout follows the attribute format, except that slot 5 closes the parentheses and a
 * nillable type gets a trailing "?". The finally blocks still append the parentheses when an inner
 * append throws.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.SmSequenceTypeElement;

/**
 * Writes element types using the "element" keyword.
 *
 */
class ElementTypeFormat extends AbstractTypeFormat implements
		SmSequenceTypeElementFormat {
	public void format(SmSequenceType componentType, StringBuffer buf,
			SmSequenceTypeFormat mainFormat, NamespaceToPrefixResolver resolver, XmlConvention xmlConv) {
		if (componentType instanceof SmSequenceTypeElement) {
			final SmSequenceTypeElement sa = (SmSequenceTypeElement) componentType;
			final SmParticleTerm pt = sa.getParticleTerm();
			if (pt != null) {
				buf.append("schema-element");
				try {
					this.appendIgnorable(buf, 0);
				} finally {
					buf.append("(");
					try {
						this.appendIgnorable(buf, 1);
						buf.append(pt.getExpandedName().getQName(resolver));
						this.appendIgnorable(buf, 5);
					} finally {
						buf.append(")");
					}
				}
			} else {
				buf.append("element");
				try {
					this.appendIgnorable(buf, 0);
				} finally {
					buf.append("(");
					try {
						this.appendIgnorable(buf, 1);
						boolean b = appendElementName(sa, buf, resolver);
						// The |= operator always calls appendElementType, so the type is written
						// even without a name. Slot 5 is added only if a name or a type was
						// written.
						b |= appendElementType(sa, buf, resolver);
						if (b) {
							this.appendIgnorable(buf, 5);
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

	private boolean appendElementName(SmSequenceTypeElement se,
			StringBuffer buf, NamespaceToPrefixResolver resolver) {
		final ExpandedName en = se.getName();
		if (en != null) {
			// A name whose namespace and local part are both "*" is the wildcard, and it yields a
			// bare "*".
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

	private boolean appendElementType(SmSequenceTypeElement se,
			StringBuffer buf, NamespaceToPrefixResolver resolver) {
		final SmType st = se.getType();
		if (st != null) {
			this.appendIgnorable(buf, 2);
			buf.append(",");
			this.appendIgnorable(buf, 3);
			buf.append(st.getExpandedName().getQName(resolver));
			this.appendIgnorable(buf, 4);
			// Slot 4 comes before the "?", so a nillable type whose name formats as T, with no
			// slot strings set, ends as "T?" ahead of slot 5.
			if (se.isNillable())
				buf.append("?");
			return true;
		} else {
			return false;
		}
	}

}
