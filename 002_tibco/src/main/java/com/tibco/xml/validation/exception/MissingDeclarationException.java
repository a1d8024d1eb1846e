package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

import java.text.Format;
import java.util.ResourceBundle;

/**
 * Thrown when an element is used in an 
 * xs:any context which is unknown to the
 * instance document.
 */
public class MissingDeclarationException extends ValidationException {
	/**
	 * Slot 0 holds the undeclared element's ExpandedName.
	 */
	private final Object[] m_arguments = new Object[1];

    /**
     * Creates an instance with the the XML expanded name.
     * @param expandedName Expanded name
     */
    public MissingDeclarationException(ExpandedName expandedName) {
        m_arguments[0] = expandedName;
    }

    public String getPatternKey() {
        return "MissingDeclarationException";
    }

    public Object[] getArguments() {
        return m_arguments;
    }

    /**
     * A new format array is built on each call, using rb for the list format.
     */
    @Override
    public Format[] getFormat(ResourceBundle rb) {
        Format[] formats = new Format[2];
        
        formats[0] = null;
        formats[1] = new DelimitedListFormat("openBracketQuote", "QuoteOrQuote", "quoteCloseBracket", rb);
        
        return formats;
    }
    
}
