/*
 * Discards every SAX warning, error and fatal error, and exposes one "ErrorHandler" channel that
 * returns the instance itself. None of the three callbacks throws, so no reported problem is
 * passed back to the code that raised it.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Does no error reporting and throws no errors. All errors are eaten up.
 */
public class ErrorTermination implements IBlackBox, ErrorHandler {

    /**
     * Creation constructor
     */
    public ErrorTermination() {
        // empty
    }
    
    
    /**
     * Standard public constants
     */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler";


    /**
     * Only the exact name "ErrorHandler" is accepted. Any other name throws
     * IllegalArgumentException with the class name and the requested channel in the message.
     */
    public Object getChannel(String name) {
        if (name.equals("ErrorHandler")) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
        }
    }


    public String getChannelType(String name) {
        if (name.equals("ErrorHandler")) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
        }
    }

    /**
     * Mode 1 matches what the other handlers in this package report for their error-handler
     * channel.
     */
    public int getChannelMode(String name) {
        if (name.equals("ErrorHandler")) {
            return 1;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
        }
    }

    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_ERROR_HANDLER,
        };
    }

    /**
     * Eats the error
     */
    public void error(SAXParseException exception) throws SAXException {
        // Do nothing
    }

    /**
     * Eats the fatal error
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        // Do nothing
    }

    /**
     * Eats the warning
     */
    public void warning(SAXParseException exception) throws SAXException {
        // Do nothing
    }


}
