/*
 * Base for errors raised by function calls, holding an optional function name besides the message
 * and cause that ExprException keeps. Subclasses override getPatternKey and getArguments to choose
 * a message pattern and its fill-ins. getResourceBundleBaseName derives the bundle name from the
 * runtime class through StripQualifiers plus a fixed suffix, so subclasses reuse this bundle name.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.ExprException;

/**
 * This <code>ExprException</code> highlights when an error has occured during
 * <code>fn:</code> library function.
 */
public class FunctionCallException extends ExprException {
    /**
     * Null when the exception is built from a message or a cause alone.
     */
    private final ExpandedName m_name;

    public FunctionCallException(ExpandedName name) {
        // The name-only form has no message or cause, so the name is its only content and must be
        // present.
        if(name == null)
            throw new IllegalArgumentException("name is null");
        m_name = name;
    }

    /**
     * Unlike the name-only constructor, this one does not check name for null.
     */
    public FunctionCallException(ExpandedName name, Exception cause) {
        super(cause);
        m_name = name;
    }

    public FunctionCallException(String message) {
        super(message);
        m_name = null;
    }

    public FunctionCallException(Exception cause) {
        super(cause);
        m_name = null;
    }

    public FunctionCallException(String message, Exception cause) {
        super(message, cause);
        m_name = null;
    }


    public ExpandedName getFunctionName() {
        return m_name;
    }

    public String getResourceBundleBaseName() {
        return StripQualifiers.getPackageName(getClass()) + ".FunctionCallException";
    }

    public String getPatternKey()
    {
        return "FunctionCallException";
    }
    
    /**
     * Picks arguments by which fields are set, checking name first, then message, then cause. A
     * name with a cause gives {name, cause message}, a message alone gives {message}, and nothing
     * set gives an empty array.
     */
    public Object[] getArguments() {
        if (m_name != null) {
            // The name stands in place of the message, then the cause's message.
            if (m_cause != null)
                return new Object[] { m_name, m_cause.getMessage() };
            else
                return new Object[] { m_name };
        }
        else if (m_message != null) {
            if (m_cause != null)
                return new Object[] { m_message, m_cause.getMessage() };
            else
                return new Object[] { m_message };
        }
        else if (m_cause != null) {
            return new Object[] { m_cause.getMessage() };
        }
        return new Object[] {};
    }    
}
