/*
 * Writes an element test. When a particle term is present it writes schema-element(QName);
 * otherwise it writes element(name, type), where both the name and the type are optional.
 * Whitespace stored under the SmSequenceTypeElementFormat positions is spliced in around the
 * keyword, the parentheses, the comma and the nillable marker. All names become QNames through the
 * given resolver.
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
 * Implements string to type allowing optional white-space.
 */
class ElementSequenceTypeFormat extends AbstractSequenceTypeFormat implements SmSequenceTypeElementFormat {

	/**
	 * No-arg constructor. Used only to conceal the constructor,
	 * making instances creatable only by the containing package
	 */
	ElementSequenceTypeFormat() { 
	}

	public void format(
		final SmSequenceType sequenceType,
		final StringBuffer sb,
		final SmSequenceTypeFormat sequenceTypeFormat,
		final NamespaceToPrefixResolver nsResolver,
		final XmlConvention xmlConvention)
	{
		if (!(sequenceType instanceof SmSequenceTypeElement)) {
			throw new RuntimeException(sequenceType.getClass().getName());
		}
		SmSequenceTypeElement et = (SmSequenceTypeElement) sequenceType;
		SmParticleTerm globalElem = et.getParticleTerm();
		// A particle term takes priority: the name, the type and nillability of the test are then
		// not written.
		if (globalElem != null) {
			sb.append("schema-element");
			try { appendIgnorable(sb, WS_KEYWORD); } finally {
				sb.append("(");
				try { appendIgnorable(sb, WS_PAREN_LEFT);
					sb.append(globalElem.getExpandedName().getQName(nsResolver));
					appendIgnorable(sb, WS_PAREN_RIGHT); } finally {
					sb.append(")"); }}
		} else {
			sb.append("element");
			try { appendIgnorable(sb, WS_KEYWORD); } finally {
				sb.append("(");
				try { appendIgnorable(sb, WS_PAREN_LEFT);
					// needParen is true when a name or a type was written. With neither, the
					// output is element() and no right-paren whitespace is added. The operator |
					// is used rather than ||, so appendType runs even after a name was written.
					boolean needParen = appendName(et, sb, nsResolver);
					needParen |= appendType(et, sb, nsResolver);
					if (needParen) { appendIgnorable(sb, WS_PAREN_RIGHT); }
				} finally {
					sb.append(")"); }}}
	}

	private boolean appendName(
		SmSequenceTypeElement et,
		StringBuffer sb,
		NamespaceToPrefixResolver resolver) {
		
		boolean result = true;
		ExpandedName name = et.getName();
		if (name != null) {
			// A name becomes the wildcard * only when both its namespace and its local part are
			// "*". A name with just one "*" part goes through the resolver.
			if ("*".equals(name.getNamespaceURI()) && "*".equals(name.getLocalName())) {
				sb.append("*");
			} else {
				sb.append(name.getQName(resolver));
			}
		} else {
			result = false;
		}
		return result;
	}

	private boolean appendType(
		SmSequenceTypeElement et,
		StringBuffer sb,
		NamespaceToPrefixResolver resolver) {
		
		boolean result = true;
		SmType type = et.getType();
		// Writes the comma and the type QName, with optional whitespace on each side of the comma,
		// then adds ? if the element is nillable, as in element(p:item, p:int?).
		if (type != null) {
			appendIgnorable(sb, WS_BEFORE_COMMA);
			sb.append(",");
			appendIgnorable(sb, WS_AFTER_COMMA);
			sb.append(type.getExpandedName().getQName(resolver));
			// The whitespace for this position is appended even when the element is not nillable.
			appendIgnorable(sb, WS_BEFORE_NILLABLE);
			if (et.isNillable()) {
				sb.append("?");
			}
		} else {
			result = false;
		}
		return result;
	}
}
