/*
 * Acts as an error handler endpoint that exposes itself under the single "ErrorHandler" channel.
 * It rethrows every error and fatal error it receives, so the first one stops the caller. Warnings
 * are rethrown or ignored depending on a flag fixed at construction. The no-arg constructor and
 * INSTANCE_EAT_WARNINGS ignore them, and INSTANCE_THROW_WARNINGS throws them. Any other channel
 * name makes the black-box methods throw IllegalArgumentException.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler that throws the SAXParseExceptions it receives.
 */

public class ErrorThrower implements IBlackBox, ErrorHandler {

    /** Name of the error handler channel. */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler"; //$NON-NLS-1$

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String arg0) {
        // A null channel name throws NullPointerException here, because equals is called on it.
        if (arg0.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + arg0 + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String arg0) {
        if (arg0.equals(CHANNEL_ERROR_HANDLER)) {

            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder"; //$NON-NLS-1$
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + arg0 + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String arg0) {
        if (arg0.equals(CHANNEL_ERROR_HANDLER)) {
            // Mode 1 is the value the handler-side channels of the other error helpers here also
            // return; supplier channels return 0.
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + arg0 + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    @Override
    public String[] getChannelNames() {
        return new String[] { CHANNEL_ERROR_HANDLER, };
    }

    /**
     * @param eatWarnings true if warnings should be ignored.
     */
    public ErrorThrower(boolean eatWarnings) {
        // Maps the boolean to 1 or 0 for the private constructor. For example, false gives 0, so
        // eatWarnings is false and warnings are thrown.
        this(eatWarnings ? 1 : 0);
    }
    
    public ErrorThrower() {
        // The default ignores warnings, the same as INSTANCE_EAT_WARNINGS.
        this(1);
    }
    
    /**
     * Any nonzero mode means warnings are ignored.
     */
    private ErrorThrower(int mode) {
        eatWarnings=mode != 0;
    }


    /** Eat warnings, always throw errors. */
    public static final ErrorHandler INSTANCE_EAT_WARNINGS = new ErrorThrower(1);

    /** Throw all warnings. */
    public static final ErrorHandler INSTANCE_THROW_WARNINGS = new ErrorThrower(0);

    /**
     * Set only in the constructor.
     */
    private boolean eatWarnings;

    @Override
    public void error(SAXParseException arg0) throws SAXException {
        // The received exception is rethrown unchanged, so the caller sees the original
        // SAXParseException with its location details.
        throw arg0;
    }

    @Override
    public void fatalError(SAXParseException arg0) throws SAXException {
        throw arg0;
    }

    @Override
    public void warning(SAXParseException arg0) throws SAXException {
        // Only warnings depend on the flag.
        if (!eatWarnings) {
            throw arg0;
        }

    }
}
