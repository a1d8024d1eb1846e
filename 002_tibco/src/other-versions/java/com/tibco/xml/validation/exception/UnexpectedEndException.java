package com.tibco.xml.validation.exception;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

/**
 * This exception means that a close was received, but there are
 * still elements that were expected (they are the ones not met). 
 *
 */
public class UnexpectedEndException extends ValidationException {

    private final Object[] m_arguments;
    private final Format[] m_formats;

    public UnexpectedEndException(List expectedElementNames) {
        m_arguments = new Object[1];
        m_arguments[0] = expectedElementNames;
        // Slot 0 is set in getFormat, where the resource bundle needed by the list format is
        // known.
        m_formats = new Format[1];
    }

    /** Get the pattern key */
    public String getPatternKey() {
        return "UnexpectedEndException";
    }

    public List getExpectedElementNames() {
        return (List) m_arguments[0];
    }

    /** Get the arguments associated with this remark. */
    public Object[] getArguments() {
        return m_arguments;
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // A null closing delimiter is passed here, unlike the quoted list built for unexpected
        // elements.
        m_formats[0] = new DelimitedListFormat(SEMICOLON_EXPECTED_SPACE, SPACED_OR, null, bundle);
        return m_formats;
    }

}
