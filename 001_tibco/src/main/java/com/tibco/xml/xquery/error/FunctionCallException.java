package com.tibco.xml.xquery.error;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.ExprException;

/**
 * Exceptions when invoking functions.
 */
public class FunctionCallException extends ExprException {

    /** the function call name */
    private final ExpandedName name;

    /**
     * get the function name.
     * 
     * @return the function name.
     */
    public ExpandedName getFunctionName() {
        return name;
    }

    /**
     * getClass() is the runtime class, so a subclass in another package resolves this bundle name
     * against its own package, not this one.
     */
    public String getResourceBundleBaseName() {
        return StripQualifiers.getPackageName(getClass()) + ".FunctionCallException";
    }

    public String getPatternKey() {
        return "FunctionCallException";
    }

    /**
     * With a name set the result is the name, then the cause's message when there is a cause.
     * Without a name the result is the message, then the cause's message, skipping whichever is
     * null. Neither present gives an empty array.
     */
    public Object[] getArguments() {
        if (name != null) {
            if (m_cause != null) {
                return new Object[] { name, m_cause.getMessage() };
            } else {
                return new Object[] { name };
            }
        } else {
            if (m_message != null) {
                if (m_cause != null) {
                    return new Object[] { m_message, m_cause.getMessage() };
                } else {
                    return new Object[] { m_message };
                }
            } else {
                if (m_cause != null) {
                    return new Object[] { m_cause.getMessage() };
                } else {
                    return new Object[] {};
                }
            }
        }
    }

    /**
     * Public constructor
     * 
     * @param name
     *            the function call name, must not be null.
     */
    public FunctionCallException(ExpandedName name) {
        // Only this constructor rejects null; the (name, cause) form stores whatever it gets.
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        this.name = name;
    }

    /**
     * Public constructor
     * 
     * @param name
     *            the function call name.
     * @param cause
     *            the cause.
     */
    public FunctionCallException(ExpandedName name, Exception cause) {
        super(cause);
        this.name = name;
    }

    /**
     * Public constructor for when the function call name is not known.
     * 
     * @param message
     *            the message.
     */
    public FunctionCallException(String message) {
        super(message);
        this.name = null;
    }

    /**
     * Public constructor for when the function call name is not known.
     * 
     * @param cause
     *            the cause.
     */
    public FunctionCallException(Exception cause) {
        super(cause);
        this.name = null;
    }

    /**
     * Public constructor for when the function call name is not known.
     * 
     * @param message
     *            the message.
     * @param cause
     *            the cause.
     */
    public FunctionCallException(String message, Exception cause) {
        super(message, cause);
        this.name = null;
    }
}
