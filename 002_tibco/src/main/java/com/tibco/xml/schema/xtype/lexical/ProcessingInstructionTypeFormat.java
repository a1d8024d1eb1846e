/*
 * Writes a processing-instruction sequence type as "processing-instruction(", then an optional
 * filter, then ")". A name filter is written as its bare local name. Failing that, a string
 * literal filter is wrapped in the per-instance delimiter, and escapeLiteral doubles any
 * delimiters inside it. Ignorable slot 0 precedes "(", slot 1 follows it, and slot 2 follows the
 * filter only when one was written.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.xtype.SmSequenceTypeProcessingInstruction;

/**
 * Formats processing instruction types using the following notation:
 * <code>processing-instruction('filter')</code>
 *
 */
class ProcessingInstructionTypeFormat extends AbstractTypeFormat implements
		SmSequenceTypeProcessingInstructionFormat {

	/**
	 * Defaults to a single quote. setStringLiteralDelim changes it for later format calls on this
	 * instance only.
	 */
	private char stringLiteralDelimiter = '\'';

	/**
	 * Set the string literal delimiter.
	 *
	 * @param literalDelim the string literal
	 * delimiter.
	 */
	public void setStringLiteralDelim(final char literalDelim) {
		this.stringLiteralDelimiter = literalDelim;
	}

	public void format(SmSequenceType componentType, StringBuffer buf, SmSequenceTypeFormat mainFormat, NamespaceToPrefixResolver resolver, XmlConvention xmlConv) {
		if (componentType instanceof SmSequenceTypeProcessingInstruction) {
			final SmSequenceTypeProcessingInstruction pi = (SmSequenceTypeProcessingInstruction)componentType;
			buf.append("processing-instruction");
			try {
				appendIgnorable(buf, 0);
			} finally {
				buf.append("(");
				try {
					appendIgnorable(buf, 1);
					boolean b = appendFilter(pi, buf);
					if (b) {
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

	private boolean appendFilter(
			SmSequenceTypeProcessingInstruction pi,
			StringBuffer buf) {
		ExpandedName en = pi.getNameFilter();
		// The name filter is checked first, so when it is present the string literal is not
		// consulted.
		if (en!= null) {
			buf.append(en.getLocalName());
			return true;
		} else {
			String literal = pi.getStringLiteralFilter();
			if (literal != null) {
				buf.append(this.stringLiteralDelimiter);
				buf.append(escapeLiteral(literal, this.stringLiteralDelimiter));
				buf.append(this.stringLiteralDelimiter);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Copies s, writing each occurrence of delim twice. For "it's" with a single quote, i=2
	 * appends "it" and two quotes, and j becomes 3; the next search returns -1, so "s" is
	 * appended, giving "it''s". An empty string yields an empty result, and null is rejected.
	 */
	private static String escapeLiteral(String s, char delim) {
		if (s == null) {
			throw new IllegalArgumentException();
		}
		int i,j=0;
		StringBuffer result = new StringBuffer();

		do {
			i = s.indexOf(delim, j);
			if (i == -1) {
				result.append(s.substring(j));
				break;
			}
			result.append(s.substring(j, i));
			result.append(delim);
			result.append(delim);
			j = i+1;
		} while (true);

		return result.toString();
	}
}
