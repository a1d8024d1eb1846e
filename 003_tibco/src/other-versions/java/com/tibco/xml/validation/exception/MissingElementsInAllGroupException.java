/*
 * Reports the end of an all group while elements are still missing. The missing-name list becomes
 * argument 0, which the pattern `unexpected end of content{0}` appends after the fixed text.
 */
package com.tibco.xml.validation.exception;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class MissingElementsInAllGroupException extends ValidationException {

	private final Object[] m_arguments;
	private final Format[] m_formats;

	/**
	 * The format slot is created empty here and is filled only when getFormat receives a bundle.
	 */
	public MissingElementsInAllGroupException(List missingList) {
		m_arguments=new Object[1];
		m_arguments[0]=missingList;
		m_formats=new Format[1];
	}
	
	public List getNames() {
		return (List) m_arguments[0];
	}
	
	public String getPatternKey() {
		return "MissingElementsInAllGroupException";
	}

	public Object[] getArguments() {
		return m_arguments;
	}

	public Format[] getFormat(ResourceBundle bundle) {
        // Built anew on each call from the given bundle. The keys resolve to `; expected ` and `
        // or `, and the null third key means no closing fragment.
        m_formats[0]=new DelimitedListFormat(semicolonExpectedSpaceKey, spacedOrKey, null, bundle);
        return m_formats;
    }

}
