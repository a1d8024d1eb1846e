package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * Carries an optional message and an optional cause. The four possible combinations select four
 * resource patterns, and the argument list has to match the chosen pattern.
 */
public class ExprException
    extends LocaleIndependentException {
    
    /**
     * The message given to the constructor.
     */
    protected final String m_message;
    
    /**
     * The embedded exception, if one was given.
     */
    private final Exception m_embedded;
    
    //******************************************************************************
    //* Constructors
    //******************************************************************************

    /**
     * Constructs an instance of <code>ExprException</code> with no message.
     */
    public ExprException() {
        this.m_message = null;
        this.m_embedded = null;
    }

    /**
     * Constructs an instance of <code>ExprException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public ExprException(String msg) {
        this.m_message = msg;
        this.m_embedded = null;
    }
    
    /**
     * Exception chaining constructor.
     * 
     * @param cause
     */
    public ExprException(Exception cause) {
        // The cause goes both to the superclass and to m_embedded. getPatternKey and getArguments
        // test the inherited m_cause, while getException returns m_embedded.
        super(cause);
        this.m_message = null;
        this.m_embedded = cause;
    }

    /**
     * Exception chaining constructor where the exception can be given a message.
     * 
     * @param message	message to describe throwing of the first exception
     * @param cause
     */
    public ExprException(String message, Exception cause) {
        super(cause);
        this.m_message = message;
        this.m_embedded = cause;
    }

    //******************************************************************************
    //* Implementation of LocaleIndependentException
    //******************************************************************************

    /* (non-Javadoc)
     * @see com.tibco.util.exceptions.LocaleIndependentException#getPatternKey()
     */
    public String getPatternKey() {
        // With a message and a cause the key is "ExprExceptionMessageCause". With neither it is
        // plain "ExprException".
        if (m_message != null) {
            if (m_cause != null) {
                return "ExprExceptionMessageCause";
            } else {
                return "ExprExceptionMessage";
            }
        } else {
            if (m_cause != null) {
                return "ExprExceptionCause";
            } else {
                return "ExprException";
            }
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.util.exceptions.LocaleIndependentException#getArguments()
     */
    public Object[] getArguments() {
        // The argument count follows the key chosen above: 2, 1, 1 or 0. A cause contributes its
        // own message, which may itself be null.
        if (m_message != null) {
            if (m_cause != null) {
                return new Object[] {m_message, m_cause.getMessage()};
            } else {
                return new Object[] {m_message};
            }
        } else {
            if (m_cause != null) {
                return new Object[] {m_cause.getMessage()};
            } else {
                return new Object[] {};
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.tibco.util.exceptions.LocaleIndependentException#getResourceBundleBaseName()
     */
    public String getResourceBundleBaseName() {
    	// The bundle name is fixed to this class rather than getClass(), so subclasses look up the
    	// same bundle.
    	return StripQualifiers.getPackageName(ExprException.class) + "." + "ExprException";
    }

	/**
	 * Return the embedded executing exception thrown.
	 * @return the embedded exception, or null
	 */
	public Exception getException() {
		return m_embedded;
	}
}
