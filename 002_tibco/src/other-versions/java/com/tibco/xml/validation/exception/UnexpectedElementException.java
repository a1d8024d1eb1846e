package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

/**
 * An element was encountered that is not expected at this point in the stream.
 *
 */
public class UnexpectedElementException extends ValidationException{

    private final Object[] m_arguments;
    private final Format[] m_formats;

    public UnexpectedElementException(ExpandedName name, List expectedElementNames) {
        m_arguments = new Object[2];
        m_arguments[0] = name;
        m_arguments[1] = expectedElementNames;
        // Slot 0 is left null; slot 1 is set only in getFormat, because its list format needs the
        // resource bundle passed there.
        m_formats = new Format[2];
        m_formats[0] = null;
    }

    public ExpandedName getName() {
        return (ExpandedName) m_arguments[0];
    }

    public List getExpectedElementNames() {
        return (List) m_arguments[1];
    }

    /** Get the pattern key */
    public String getPatternKey() {
        return "UnexpectedElementException";
    }

    /** Get the arguments associated with this remark. */
    public Object[] getArguments() {
        return m_arguments;
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // Rebuilt on every call so the list follows the bundle given, but the same array is
        // returned each time.
        m_formats[1] = new DelimitedListFormat(SEMICOLON_EXPECTED_QUOTE, QUOTE_OR_QUOTE, QUOTE, bundle);
        return m_formats;
    }

}
