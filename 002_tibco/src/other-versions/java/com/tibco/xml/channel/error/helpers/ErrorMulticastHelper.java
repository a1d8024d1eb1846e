/*
 * Fans out SAX warning, error and fatal-error callbacks to every ErrorHandler registered through
 * addErrorHandler, so one source of errors reaches many handlers. The "input" and "output"
 * channels both resolve to this same object, with mode 1 for input and mode 0 for output. The
 * handler list is the only shared state: the three callbacks read it, and addErrorHandler and
 * removeErrorHandler change it. With no handlers registered, each callback does nothing and the
 * event is dropped.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.channel.error.ErrorSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Broadcast errors. Errors from all producers will be sent to all consumers.
 */

public class ErrorMulticastHelper implements ErrorSupplierMulticast, IBlackBox, ErrorHandler {

    /**
     * Standard public constants
     */
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Creation constructor
     */
    public ErrorMulticastHelper() {
    }


    /**
     * Both names return this instance, so the input side and the output side are one object. Any
     * other name, including a different case, throws IllegalArgumentException naming the class and
     * the channel, and a null name fails on name.equals.
     */
    public Object getChannel(String name) {
        if (name.equals("input")) {
            return this;
        } else if (name.equals("output")) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
        }
    }


    public String getChannelType(String name) {
        if (name.equals("input")) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        } else if (name.equals("output")) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
        }
    }

    /**
     * Input reports mode 1 and output mode 0, the same pairing ErrorDelegate gives its handler and
     * supplier channels.
     */
    public int getChannelMode(String name) {
        if (name.equals("input")) {
            return 1;
        } else if (name.equals("output")) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
        }
    }

    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_INPUT,
                CHANNEL_OUTPUT,
        };
    }

    /**
     * Passes the error to every registered handler.
     */
    public void error(SAXParseException exception) throws SAXException {
        // Handlers are called in the order they were added, and the size is read once before the
        // loop. If a handler throws, the exception propagates at once and the remaining handlers
        // never see that event.
        for (int i = 0, size = handlers.size(); i < size; i++) {
            ErrorHandler eh = (ErrorHandler) handlers.get(i);
            eh.error(exception);
        }
    }

    /**
     * Passes the fatal error to every registered handler.
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        for (int i = 0, size = handlers.size(); i < size; i++) {
            ErrorHandler eh = (ErrorHandler) handlers.get(i);
            eh.fatalError(exception);
        }
    }

    /**
     * Passes the warning to every registered handler.
     */
    public void warning(SAXParseException exception) throws SAXException {
        for (int i = 0, size = handlers.size(); i < size; i++) {
            ErrorHandler eh = (ErrorHandler) handlers.get(i);
            eh.warning(exception);
        }
    }

    /**
     * Duplicates are kept, so a handler added twice receives each event twice.
     */
    public void addErrorHandler(ErrorHandler eh) {
        handlers.add(eh);
    }

    /**
     * List.remove(Object) removes only the first equal entry, and a handler that was never added
     * is ignored without error.
     */
    public void removeErrorHandler(ErrorHandler eh) {
        handlers.remove(eh);
    }


    /** The list of error handlers to which errors will be delegated. */
    private List handlers = new ArrayList();
}
