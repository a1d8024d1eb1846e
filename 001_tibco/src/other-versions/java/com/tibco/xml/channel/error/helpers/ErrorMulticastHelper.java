/*
 * Fans each SAX error report out to a list of connected ErrorHandlers. Reports come in on the
 * input port, and handlers are attached to the output port through addErrorHandler; both ports
 * resolve to this same object. Each callback forwards to the handlers in the order they were
 * added.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.channel.error.ErrorSupplierMulticast;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error multicast: every incoming error is passed on to all the error handlers connected to the output end.
 */
public class ErrorMulticastHelper implements ChannelComponent, ErrorHandler, ErrorSupplierMulticast {

    public static final String CHANNEL_INPUT  = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Kept in the order the handlers were added; duplicates are allowed, so a handler added twice
     * receives each report twice.
     */
    private List               listeners      = new ArrayList();

    public ErrorMulticastHelper() {
    }

    /**
     * @see ChannelComponent#getChannel(String)
     */
    public Object getChannel(String portName) {
        // The same object serves both ports: as input it is the ErrorHandler that receives
        // reports, and as output it is the supplier to which handlers are added.
        if (portName.equals(CHANNEL_INPUT)) {
            return this;
        }
        if (portName.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        // Any other port name is rejected with the class name and the requested name in the
        // message.
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannel('" + portName + "')");
    }

    /**
     * @see ChannelComponent#getChannelType(String)
     */
    public String getChannelType(String portName) {
        if (portName.equals(CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        if (portName.equals(CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelType('" + portName + "')");
    }

    /**
     * Mode 1 marks the input port and 0 the output port, the same pairing ErrorTracer and
     * ErrorToXmlRemark use for their handler and supplier ports.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    /**
     * @see ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_INPUT,
            CHANNEL_OUTPUT
        };
    }

    /**
     * @see ErrorHandler#error(SAXParseException)
     */
    public void error(SAXParseException e) throws SAXException {
        // The size is read once before the loop, so a handler added during dispatch does not get
        // this report. If a handler throws, the exception propagates and later handlers miss the
        // report; with no handlers the report is simply dropped.
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            ErrorHandler listener = (ErrorHandler) listeners.get(i);
            listener.error(e);
        }
    }

    /**
     * @see ErrorHandler#fatalError(SAXParseException)
     */
    public void fatalError(SAXParseException e) throws SAXException {
        // Fatal errors follow the same rule: the first handler that throws ends the fan-out for
        // this report.
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            ErrorHandler listener = (ErrorHandler) listeners.get(i);
            listener.fatalError(e);
        }
    }

    /**
     * @see ErrorHandler#warning(SAXParseException)
     */
    public void warning(SAXParseException e) throws SAXException {
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            ErrorHandler listener = (ErrorHandler) listeners.get(i);
            listener.warning(e);
        }
    }

    /**
     * @see ErrorSupplierMulticast#addErrorHandler(ErrorHandler)
     */
    public void addErrorHandler(ErrorHandler l) {
        listeners.add(l);
    }

    /**
     * @see ErrorSupplierMulticast#removeErrorHandler(ErrorHandler)
     */
    public void removeErrorHandler(ErrorHandler l) {
        // List.remove drops only the first equal entry, so a handler added twice must be removed
        // twice; removing one that was never added does nothing.
        listeners.remove(l);
    }

}
