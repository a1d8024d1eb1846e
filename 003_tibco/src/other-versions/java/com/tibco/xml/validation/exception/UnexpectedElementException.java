/*
 * Reports an element where it is not allowed. Argument 0 is the element name and argument 1 is the
 * list of expected names, giving the pattern `unexpected content "{0}"{1}`.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class UnexpectedElementException extends ValidationException {
	
	private final Object[] m_arguments;
	private final Format[] m_formats;

	public UnexpectedElementException(ExpandedName name, List expectedElementSet) {
		m_arguments=new Object[2];
		m_arguments[0]=name;
		m_arguments[1]=expectedElementSet;
		// Slot 0 stays null. Slot 1 is left for getFormat, because it needs the bundle.
		m_formats=new Format[2];
		m_formats[0]=null;
	}
	
	public ExpandedName getName() {
		return (ExpandedName) m_arguments[0];
	}
	
	public List getExpectedElementNames() {
		return (List) m_arguments[1];
	}

	public String getPatternKey() {
		return "UnexpectedElementException";
	}

	public Object[] getArguments() {
		return m_arguments;
	}

	public Format[] getFormat(ResourceBundle bundle) {
		// The keys resolve to `; expected "`, `" or "` and `"`, so the expected names are appended
		// after the quoted element name.
		m_formats[1]=new DelimitedListFormat(semicolonExpectedQuoteKey, quoteOrQuoteKey, quoteKey, bundle);
        return m_formats;
    }
}
