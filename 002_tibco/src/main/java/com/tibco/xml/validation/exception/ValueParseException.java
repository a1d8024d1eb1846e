package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmType;

/**
 * Invalid value for SimpleType parsing.
 *
 */
public class ValueParseException extends ValidationException {
    
    /**
     * Slots are 0 lexical value, 1 type, 2 code string and 3 original text; each getter casts by
     * position, so order must not change.
     */
    private Object[] m_arguments;

    /**
     * Constructor.
     * @param value The actual lexical value.
     * @param type The SmType being validated.
     * @param codeString The code that defines the type of parse exception.
     * @param originalText The original text that failed parsing.
     */
    public ValueParseException(String value, SmType type, String codeString, String originalText) {
        m_arguments = new Object[4];
        m_arguments[0] = value;
        m_arguments[1] = type;
        m_arguments[2] = codeString;
        m_arguments[3] = originalText;
    }

    /**
     * Constructor.
     * @param value The actual lexical value.
     * @param type The SmType being validated.
     * @param originalText The original text that failed parsing.
     */
    public ValueParseException(String value, SmType type, String originalText) {
        // Falls back to the generic invalid-value code when the caller gives none.
        this(value, type, "SIMPLE_E_INVALID_VALUE_FOR_TYPE", originalText);
    }

    /**
     * @return Returns the actual lexical value.
     */
    public String getValue() {
        return (String)m_arguments[0];
    }
    
    /**
     * @return Returns the type.
     */
    public SmType getType() {
        return (SmType)m_arguments[1];
    }

    /** Get the code String */
    public String getCodeString() {
        return (String) m_arguments[2];
    }
    
    /** Get the original text */
    public String getOriginalText() {
        return (String) m_arguments[3];
    }

    /** Get the pattern key */
    public String getPatternKey() {
        return "ValueParseException";
    }

    /** Get the arguments. */
    public Object[] getArguments() {
        return m_arguments;
    }

}
