/*
 * Checked exception wrapping another throwable, with the cause's toString text as its message.
 */
package com.tibco.xml.validation;

/**
 * An exception thrown by the VmProcessor
 * 
 */
public final class VmException
    extends Exception
{
    private final Throwable m_cause;

    public VmException(Throwable cause) {
        // A null cause fails here with NullPointerException.
        super(cause.toString());
        m_cause = cause;
    }

    @Override
    public Throwable getCause() {
        return m_cause;
    }
}
