package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.channel.error.ErrorSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This helper forms a single error supplier endpoint that is multiplexed out to multiple handler objects.
 *
 */
public class ErrorMulticastHelper implements ErrorSupplierMulticast, IBlackBox, ErrorHandler {

    /** Name of the output (supplier) channel. */
    public static final String CHANNEL_OUTPUT = "output"; //$NON-NLS-1$

    /** Name of the input (handler) channel. */
    public static final String CHANNEL_INPUT = "input"; //$NON-NLS-1$

    /** Create a new instance of ErrorMulticastHelper */
    public ErrorMulticastHelper() {
        super();
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // Both channel names resolve to this same object, which receives events as a handler and
        // fans them out as a supplier.
        if (channelName.equals(CHANNEL_INPUT)) {
            return this;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {

            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder"; //$NON-NLS-1$
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {

            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder"; //$NON-NLS-1$
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT, };
    }

    /**
     * Passes the error on to every registered handler.
     *
     * @param parseError Details of the error condition.
     */
    public void error(SAXParseException parseError) throws SAXException {
        // Handlers are called in registration order. An exception from one stops delivery to the
        // rest and propagates to the caller. With no handlers the event is dropped.
        int size = this.handlers.size();
        // The size is read once before the loop, so handlers must not be added or removed from
        // inside a callback.
        for (int i = 0; i < size; i++) {
            ((ErrorHandler) this.handlers.get(i)).error(parseError);
        }
    }

    /**
     * Passes the fatal error on to every registered handler.
     *
     * @param parseError Details of the error condition.
     */
    public void fatalError(SAXParseException parseError) throws SAXException {
        int size = this.handlers.size();
        for (int i = 0; i < size; i++) {
            ((ErrorHandler) this.handlers.get(i)).fatalError(parseError);
        }
    }

    /**
     * Passes the warning on to every registered handler.
     *
     * @param parseError Details of the error condition.
     */
    public void warning(SAXParseException parseError) throws SAXException {
        int size = this.handlers.size();
        for (int i = 0; i < size; i++) {
            ((ErrorHandler) this.handlers.get(i)).warning(parseError);
        }
    }

    /**
     * Register an error handler.
     *
     * @param errorHandler The instance to register for receiving resource events.
     */
    public void addErrorHandler(ErrorHandler errorHandler) {
        // Duplicates are allowed; a handler added twice receives each event twice.
        this.handlers.add(errorHandler);
    }

    /**
     * Unregister an error handler.
     *
     * @param errorHandler The instance to remove from receiving resource events.
     */
    public void removeErrorHandler(ErrorHandler errorHandler) {
        // Removes only the first entry equal to the handler; removing one that was never added
        // does nothing.
        this.handlers.remove(errorHandler);
    }

    /**
     * No locking is done, so registration and dispatch must not run on different threads at the
     * same time.
     */
    private List handlers = new ArrayList();
}
