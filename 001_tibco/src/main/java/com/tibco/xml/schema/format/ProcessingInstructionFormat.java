/*
 * Writes a processing-instruction test as processing-instruction(), processing-instruction(name)
 * or processing-instruction('target'). The target is the local part of the type's expanded name if
 * there is one. Otherwise it is the display name, wrapped in a configurable quote character with
 * any embedded quotes doubled. The step codes 0, 1 and 2 are passed to appendIgnorable after the
 * keyword, after the opening parenthesis and after the target.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeFormat;
import com.tibco.xml.schema.sequence.NamedSequenceType;

class ProcessingInstructionFormat extends AbstractTypeFormat implements SeparatorFormat {

	/**
	 * The quote used around display-name targets. setSeparator replaces it, so it must be set
	 * before format is called to take effect.
	 */
	private char quoteChar = '\'';
	
	ProcessingInstructionFormat() {
		super();
	}

	public void setSeparator(char quoteChar) {
		this.quoteChar = quoteChar;
	}
	
	public void format(final SmSequenceType type, final StringBuffer buf,
			SmSequenceTypeFormat parentFormatter, final NamespaceToPrefixResolver names, final XmlConvention c) {
		if (!(type instanceof NamedSequenceType)) {
			throw new RuntimeException(type.getClass().getName());
		}
		final NamedSequenceType piType = (NamedSequenceType) type;
		
		buf.append("processing-instruction");
		try {
			appendIgnorable(buf, 0);
		} finally {
			buf.append("(");
			try {
				appendIgnorable(buf, 1);
				final boolean named = appendPITarget(piType, buf);
				// The third step runs only when a target was written, so an empty
				// processing-instruction() gets no step 2 call.
				if (named) {
					appendIgnorable(buf, 2);
				}
			} finally {
				buf.append(")");
			}
		}
	}
	/**
	 * @return true if we appended name or target
	 */
	private boolean appendPITarget(NamedSequenceType piType, StringBuffer buf) {
		final ExpandedName name = piType.getExpandedName();
		if (name != null) {
			// Only the local part is written; any namespace of the name is dropped. A display name
			// is used only when no expanded name exists.
			buf.append(name.getLocalName());
			return true;
		}
		final String target = piType.getDisplayName();
		if (target != null) {
			buf.append(quoteChar);
			buf.append(escapeQuotes(target, quoteChar));
			buf.append(quoteChar);
			return true;
		}
		return false;
	}

	/**
	 * Doubles each occurrence of c. With c = ' the target it's becomes it''s, and a string with no
	 * quote comes back unchanged.
	 */
	private static String escapeQuotes(String target, char c) {
		if (target == null) {
			throw new IllegalArgumentException();
		}
		int start = 0;
		int lastPos;
		final StringBuffer result = new StringBuffer();
		while(true) {
			lastPos = target.indexOf(c, start);
			if (lastPos == -1) {
				break;
			}
			result.append(target.substring(start, lastPos));
			result.append(c);
			result.append(c);
			start = lastPos + 1;
		}
		// Appends the tail after the last quote, or the whole string when no quote was found.
		result.append(target.substring(start));
		return result.toString();
	}
}
