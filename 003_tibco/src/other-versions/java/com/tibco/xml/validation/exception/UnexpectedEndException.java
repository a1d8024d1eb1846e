/*
 * Reports content that ends early. The list of expected element names is argument 0, appended to
 * `unexpected end of content{0}`.
 */
package com.tibco.xml.validation.exception;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class UnexpectedEndException extends ValidationException {
	
	private final Object[] m_arguments;
	private final Format[] m_formats;
	
	public UnexpectedEndException(List expectedElementSet) {
		m_arguments=new Object[1];
		m_arguments[0]=expectedElementSet;
		m_formats=new Format[1];
	}
	
	public String getPatternKey() {
		return "UnexpectedEndException";
	}
	
	public List getExpectedElementNames() {
		return (List) m_arguments[0];
	}

	public Object[] getArguments() {
		return m_arguments;
	}

	public Format[] getFormat(ResourceBundle bundle) {
        // Uses the same keys as the all-group case, `; expected ` and ` or `, with no closing
        // fragment.
        m_formats[0]=new DelimitedListFormat(semicolonExpectedSpaceKey, spacedOrKey, null, bundle);
        return m_formats;
    }
}
