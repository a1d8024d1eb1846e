package com.tibco.xml.channel.error.delegate;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A class which delegates error handling.
 */
public class ErrorDelegate implements ErrorSupplier, IBlackBox, ErrorHandler {

    /**
     * Standard public constants
     */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler";
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier";


    /**
     * Both channel names give back this same object, so the handler and supplier roles share one
     * errorHandler field.
     */
    public Object getChannel(String name) {
        // These literals must stay equal to the constants above; a null name throws
        // NullPointerException.
        if (name.equals("ErrorHandler")) {
            return this;
        } else if (name.equals("ErrorSupplier")) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
        }
    }


    public String getChannelType(String name) {
        if (name.equals("ErrorHandler")) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        } else if (name.equals("ErrorSupplier")) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
        }
    }

    public int getChannelMode(String name) {
        if (name.equals("ErrorHandler")) {
            // The handler channel takes mode 1 and the supplier channel 0, the same split as the
            // other error blackboxes in this package.
            return 1;
        } else if (name.equals("ErrorSupplier")) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
        }
    }

    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_ERROR_HANDLER,
                CHANNEL_ERROR_SUPPLIER,
        };
    }

    /**
     * Set the error handler to be used by this processor instance.
     *
     * @param eh The new error handler.
     */
    public void setErrorHandler(ErrorHandler eh) {
        // Null is accepted and detaches the handler, after which every callback throws.
        this.errorHandler = eh;
    }

    /**
     * Delegates error to other handler. Throws RunTimeException if handler is
     * not set.
     */
    public void error(SAXParseException exception) throws SAXException {
        // With no handler set, the SAXParseException is not passed on; a RuntimeException without
        // message or cause is thrown in its place.
        if (errorHandler != null) {
            errorHandler.error(exception);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Delegates fatal error to other handler. Throws RunTimeException if
     * handler is not set.
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        if (errorHandler != null) {
            errorHandler.fatalError(exception);
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Delegates warning to other handler. Throws RunTimeException if handler is
     * not set.
     */
    public void warning(SAXParseException exception) throws SAXException {
        if (errorHandler != null) {
            errorHandler.warning(exception);
        } else {
            throw new RuntimeException();
        }
    }

    /** The error handler to which errors will be delegated. */
    private ErrorHandler errorHandler = null;
}
