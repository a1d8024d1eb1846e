/*
 * Prints each SAX warning, error and fatal error to standard output, then forwards it to an
 * optional downstream ErrorHandler set with setErrorHandler. Both "ErrorHandler" (mode 1) and
 * "ErrorSupplier" (mode 0) return this instance. Unlike ErrorDelegate, a missing downstream
 * handler is not an error: the event is printed and then dropped, and nothing is thrown.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Sends errors to somewhere else, and prints to the console.
 *<p/>
 * Useful for debugging. This error handler is also
 * a fully self-contained configurable IBlackBox wrapper for a SAX ErrorHandler.
 */
public class ErrorTracer implements ErrorSupplier, IBlackBox, ErrorHandler {

    /**
     * Standard public constants
     */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler";
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier";


    /**
     * Both accepted names return this same object. Any other name throws IllegalArgumentException.
     */
    public Object getChannel(String name) {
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
     * Each callback prints a blank line, a header naming the callback, a dash rule and then the
     * message. Printing comes before forwarding, so the trace appears even when the downstream
     * handler throws, and that exception then propagates to the caller.
     */
    public void error(SAXParseException e) throws SAXException {
        System.out.println("");
        System.out.println("{ErrorTracer}error:");
        System.out.println("-------------------");
        printMessage(e);
        if (downstream != null) {
            downstream.error(e);
        }
    }

    public void fatalError(SAXParseException e) throws SAXException {
        System.out.println("");
        System.out.println("{ErrorTracer}fatalError:");
        System.out.println("------------------------");
        printMessage(e);
        if (downstream != null) {
            downstream.fatalError(e);
        }
    }

    public void warning(SAXParseException e) throws SAXException {
        System.out.println("");
        System.out.println("{ErrorTracer}warning:");
        System.out.println("---------------------");
        printMessage(e);
        if (downstream != null) {
            downstream.warning(e);
        }
    }

    /**
     * Passing null turns forwarding off, so later events are only printed.
     */
    public void setErrorHandler(ErrorHandler eh) {
        this.downstream = eh;
    }

    /**
     * Prints the message to system.out.
     */
    private void printMessage(SAXParseException d) {
        // Only the message text is printed, not the line or column held by the exception. A null
        // message prints as "null".
        System.out.println(d.getMessage());
    }


    /** The downstream error handler. */
    private ErrorHandler downstream = null;

}
