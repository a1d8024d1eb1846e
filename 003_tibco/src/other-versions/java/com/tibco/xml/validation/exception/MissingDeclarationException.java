/*
 * Reports an element with no declaration, with its name as argument 0 of the pattern `no
 * declaration for element "{0}"`. The format array is replaced by one built from bundle fragments.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

import java.text.Format;
import java.util.ResourceBundle;

public class MissingDeclarationException extends ValidationException {
	
	private final Object[] m_arguments;

	public MissingDeclarationException(ExpandedName localName) {
		m_arguments=new Object[1];
		m_arguments[0]=localName;
	}
	
	public String getPatternKey() {
		return "MissingDeclarationException";
	}
	public Object[] getArguments() {
		return m_arguments;
	}

	public Format[] getFormat(ResourceBundle bundle) {
        // Slot 0 stays null. Slot 1 uses the fragment keys that the bundle maps to `["`, `" or "`
        // and `"]`.
        Format[] formats=new Format[2];
        formats[0]=null;
        formats[1]=new DelimitedListFormat(openBracketQuoteKey, quoteOrQuoteKey, quoteCloseBracketKey, bundle);
        return formats;
    }

}
