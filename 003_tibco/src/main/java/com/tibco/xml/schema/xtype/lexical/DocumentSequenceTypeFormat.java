/*
 * Writes document-node(...) around the element type. The inner part is delegated back to the
 * caller-supplied sequenceTypeFormat, and optional whitespace is spliced in after the keyword and
 * at both parenthesis positions.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.xtype.SmSequenceTypeDocument;

/**
 * Implements string to type allowing optional white-space.
 */
class DocumentSequenceTypeFormat
extends AbstractSequenceTypeFormat
implements SmSequenceTypeDocumentFormat
{
	/**
	 * No-arg constructor. Used only to conceal the constructor,
	 * making instances creatable only by the containing package
	 */
    DocumentSequenceTypeFormat() {}

	public void format(
		final SmSequenceType sequenceType,
		final StringBuffer sb,
		final SmSequenceTypeFormat sequenceTypeFormat,
		final NamespaceToPrefixResolver nsResolver,
		final XmlConvention xmlConvention)
	{
		if (!(sequenceType instanceof SmSequenceTypeDocument)) {
			throw new RuntimeException(sequenceType.getClass().getName());
		}

		SmSequenceTypeDocument node = (SmSequenceTypeDocument) sequenceType;

		sb.append("document-node");
		// The nested try/finally blocks make sure both "(" and ")" are still appended even if
		// whitespace handling or the inner format call throws.
		try { appendIgnorable(sb, WS_KEYWORD); } finally {
			sb.append("(");
			try { appendIgnorable(sb, WS_PAREN_LEFT);
				SmSequenceType elementType = node.getElementType();
				// With no element type, the output is document-node(), and right-paren whitespace
				// is skipped because there is no content for it to follow.
				if (elementType != null) {
					sequenceTypeFormat.format(elementType, sb, nsResolver, xmlConvention);
					appendIgnorable(sb, WS_PAREN_RIGHT); }
			} finally {
				sb.append(")"); }}
	}
}
