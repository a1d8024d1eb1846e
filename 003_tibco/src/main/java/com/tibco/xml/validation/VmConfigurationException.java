/*
 * Checked exception that wraps another throwable and reports it through getCause.
 */
package com.tibco.xml.validation;

public final class VmConfigurationException
    extends Exception
{
    private final Throwable m_cause;

    public VmConfigurationException(Throwable cause) {
        // A null cause fails here with NullPointerException.
        super(cause.toString());
        m_cause = cause;
    }

    @Override
    public Throwable getCause() {
        return m_cause;
    }
}
