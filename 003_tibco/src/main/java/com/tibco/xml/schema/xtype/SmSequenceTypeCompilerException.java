package com.tibco.xml.schema.xtype;

import com.tibco.xml.schema.SmException;
import com.tibco.yap.TextRange;

/**
 * Signals an exception during compilation, carrying the text range
 * where it occurred.
 */
public class SmSequenceTypeCompilerException extends SmException {
	private final TextRange m_range;

	public SmSequenceTypeCompilerException(TextRange range, Exception cause) {
		// range must be non-null; its text becomes the exception message.
		super(range.toString(), cause);
		m_range = range;
	}

	public TextRange getTextRange() {
		return m_range;
	}
}
