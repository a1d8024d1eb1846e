/*
 * Writes processing-instruction(...). The content inside the parentheses is the name filter's
 * local name, or else the string-literal filter wrapped in stringLiteralDelim, or else nothing.
 * Whitespace after the keyword and at both parenthesis positions comes from the positions stored
 * in the base class.
 */
package com.tibco.xml.schema.xtype.lexical;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.xtype.SmSequenceTypeProcessingInstruction;

/**
 * Implements string to type allowing optional white-space.
 */
class ProcessingInstructionSequenceTypeFormat 
extends AbstractSequenceTypeFormat 
implements SmSequenceTypeProcessingInstructionFormat
{
	/**
	 * Set the delimiter used to wrap a string literal filter
	 * @param stringLiteralDelim
	 */
	public void setStringLiteralDelim(char stringLiteralDelim) {
		// Affects only later format calls on this instance. Until it is called, the delimiter is
		// an apostrophe.
		this.stringLiteralDelim = stringLiteralDelim;
	}
	
	/**
	 * No-arg constructor. Used only to conceal the constructor,
	 * making instances creatable only by the containing package
	 */
    ProcessingInstructionSequenceTypeFormat() { 		
    }

	public void format(
		final SmSequenceType sequenceType,
		final StringBuffer sb,
		final SmSequenceTypeFormat sequenceTypeFormat,
		final NamespaceToPrefixResolver nsResolver,
		final XmlConvention xmlConvention)
	{
		if (!(sequenceType instanceof SmSequenceTypeProcessingInstruction)) {
			throw new RuntimeException(sequenceType.getClass().getName());
		}
		SmSequenceTypeProcessingInstruction pi = (SmSequenceTypeProcessingInstruction) sequenceType;

		sb.append("processing-instruction");
		try { appendIgnorable(sb, WS_KEYWORD); } finally {
			sb.append("(");
			try { appendIgnorable(sb, WS_PAREN_LEFT);
				boolean needRight = appendFilter(pi, sb);
				// Right-paren whitespace is added only when a filter was written, so a test with
				// no filter prints as processing-instruction().
				if (needRight) { appendIgnorable(sb, WS_PAREN_RIGHT); }
			} finally {
				sb.append(")"); }}
	}

	private boolean appendFilter(SmSequenceTypeProcessingInstruction pi, StringBuffer sb) {
		boolean result = true;
		ExpandedName nameFilter = pi.getNameFilter();
		// Only the local part of the name filter is written and its namespace is dropped, which is
		// why no resolver is passed here.
		if (nameFilter != null) {
			sb.append(nameFilter.getLocalName());
		} else {
			// The string literal is read only when there is no name filter.
			String stringLiteralFilter = pi.getStringLiteralFilter();
			if (stringLiteralFilter != null) {
				sb.append(stringLiteralDelim).append(escapeLiteral(stringLiteralFilter, stringLiteralDelim)).append(stringLiteralDelim);
			} else {
				result = false;
			}
		}
		return result;
	}

	// doubles every occurrence of the delimiter
	private static String escapeLiteral(String s, char delim) {
		if (s == null) {
			throw new IllegalArgumentException();
		}
		// i0 marks the start of the text not yet copied. Each delimiter found copies the text
		// before it plus two delimiters, then resumes just past it. For example, with ' the value
		// it's becomes it''s. The tail after the last delimiter is copied at the end.
		int i0 = 0, i;
		StringBuffer sb = new StringBuffer();
		while ((i = s.indexOf(delim, i0)) != -1) {
			sb.append(s.substring(i0, i));
			sb.append(delim).append(delim);
			i0 = i+1;
		}
		sb.append(s.substring(i0));
		return sb.toString();
	}

	private char stringLiteralDelim = '\'';
}
