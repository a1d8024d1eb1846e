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
 * Implements string to type allowing optional white-space.
 */
class AttributeSequenceTypeFormat extends AbstractSequenceTypeFormat implements SmSequenceTypeAttributeFormat {

	/**
	 * No-arg constructor. Used only to conceal the constructor,
	 * making instances creatable only by the containing package
	 */
	AttributeSequenceTypeFormat() { 
	}

	/** 
	 * Append the attribute or schema-attribute test for the given type.
	 * @param sequenceType
	 * @param sb
	 * @param sequenceTypeFormat
	 * @param nsResolver
	 * @param xmlConvention
	 */
	public void format(
		final SmSequenceType sequenceType,
		final StringBuffer sb,
		final SmSequenceTypeFormat sequenceTypeFormat,
		final NamespaceToPrefixResolver nsResolver,
		final XmlConvention xmlConvention)
	{
		if (!(sequenceType instanceof SmSequenceTypeAttribute)) {
			throw new RuntimeException(sequenceType.getClass().getName());
		}

		SmSequenceTypeAttribute at = (SmSequenceTypeAttribute) sequenceType;
		SmParticleTerm globalAttr = at.getParticleTerm();

		// A particle term means a declared global attribute, written as schema-attribute(QName);
		// otherwise the attribute(name, type) form is used.
		if (globalAttr != null) {
			sb.append("schema-attribute");
			// The nested finally blocks append "(" and ")" even if an inner append throws, so the
			// parentheses stay paired in the buffer while the exception propagates.
			try { appendIgnorable(sb, WS_KEYWORD); } finally {
				sb.append("(");
				try { appendIgnorable(sb, WS_PAREN_LEFT);
					sb.append(globalAttr.getExpandedName().getQName(nsResolver));
					appendIgnorable(sb, WS_PAREN_RIGHT); } finally {
					sb.append(")"); }}
		} else {
			sb.append("attribute");
			try { appendIgnorable(sb, WS_KEYWORD); } finally {
				sb.append("(");
				try { appendIgnorable(sb, WS_PAREN_LEFT);
					// Whitespace before ")" is added only when a name or type was written; with
					// neither, the output is "attribute()" plus any keyword and left-paren
					// whitespace.
					boolean needParen = appendName(at, sb, nsResolver);
					needParen |= appendType(at, sb, nsResolver);
					if (needParen) { appendIgnorable(sb, WS_PAREN_RIGHT); }
				} finally {
					sb.append(")"); }}}
	}
	
	/**
	 * Append the attribute name, or "*" for a wildcard name.
	 * @param at
	 * @param sb
	 * @param resolver
	 * @return whether a name was appended
	 */
	private boolean appendName(
		SmSequenceTypeAttribute at,
		StringBuffer sb,
		NamespaceToPrefixResolver resolver) {
		
		boolean result = true;
		ExpandedName name = at.getName();
		if (name != null) {
			// Only a name whose namespace and local name are both "*" prints as the wildcard; a
			// single "*" part still goes through the resolver.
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

	/**
	 * Append the comma and the attribute type name.
	 * @param at
	 * @param sb
	 * @param resolver
	 * @return whether a type was appended
	 */
	private boolean appendType(
		SmSequenceTypeAttribute at,
		StringBuffer sb,
		NamespaceToPrefixResolver resolver) {
		
		boolean result = true;
		SmType type = at.getType();
		if (type != null) {
			// The comma and the whitespace around it appear only when a type exists.
			appendIgnorable(sb, WS_BEFORE_COMMA);
			sb.append(",");
			appendIgnorable(sb, WS_AFTER_COMMA);
			sb.append(type.getExpandedName().getQName(resolver));
		} else {
			result = false;
		}
		return result;
	}
}
