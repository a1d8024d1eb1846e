/*
 * Prints each SAX warning, error and fatal error to System.out and then forwards it to one
 * optional downstream ErrorHandler. It has an input port that receives reports and an output port
 * on which the delegate is set through setErrorHandler; both ports resolve to this object.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Basic ErrorHandler implementation that prints reported messages to System.out and passes them on to the connected handler.
 */
public class ErrorTracer implements ChannelComponent, ErrorHandler, ErrorSupplier {
    /**
     * Input port name; it and the supplier port name below are the only names the lookup methods
     * accept.
     */
    public static final String CHANNEL_ERROR_HANDLER =
                                                         "ErrorHandler";
    public static final String CHANNEL_ERROR_SUPPLIER =
                                                          "ErrorSupplier";

    public ErrorTracer() {
    }

    /**
     * @see ChannelComponent#getChannel(String)
     */
    public Object getChannel(String portName) {
        // Either port returns this object: reports come in through its ErrorHandler methods, and
        // the downstream handler is attached through setErrorHandler.
        if (portName.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        if (portName.equals(CHANNEL_ERROR_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannel('" + portName + "')");
    }

    /**
     * @see ChannelComponent#getChannelType(String)
     */
    public String getChannelType(String portName) {
        // Both ports use the same error connection builder type, since each side carries
        // ErrorHandler reports.
        if (portName.equals(CHANNEL_ERROR_HANDLER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        if (portName.equals(CHANNEL_ERROR_SUPPLIER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelType('" + portName + "')");
    }

    /**
     * Mode 1 marks the incoming handler port and 0 the outgoing supplier port.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_ERROR_SUPPLIER)) {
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
            CHANNEL_ERROR_HANDLER,
            CHANNEL_ERROR_SUPPLIER
        };

    }

    /**
     * @see ErrorHandler#error(SAXParseException)
     */
    public void error(SAXParseException arg0) throws SAXException {
        // Output for one report is a blank line, a header naming the severity, a dashed rule and
        // the message; printing comes before forwarding, so the trace appears even if the delegate
        // throws.
        System.out.println("");
        System.out.println("{ErrorTracer}error:");
        System.out.println("-------------------");
        printMessage(arg0);
        // Without a delegate the report ends here and the call returns normally, so an unconnected
        // tracer swallows errors after printing them.
        if (delegate != null) {
            delegate.error(arg0);
        }
    }

    /**
     * @see ErrorHandler#fatalError(SAXParseException)
     */
    public void fatalError(SAXParseException arg0) throws SAXException {
        // Same print-then-forward sequence as error, with a fatal-error header.
        System.out.println("");
        System.out.println("{ErrorTracer}fatalError:");
        System.out.println("------------------------");
        printMessage(arg0);
        if (delegate != null) {
            delegate.fatalError(arg0);
        }
    }

    /**
     * @see ErrorHandler#warning(SAXParseException)
     */
    public void warning(SAXParseException arg0) throws SAXException {
        // Same sequence again for warnings; whether a warning stops processing depends only on the
        // delegate.
        System.out.println("");
        System.out.println("{ErrorTracer}warning:");
        System.out.println("---------------------");
        printMessage(arg0);
        if (delegate != null) {
            delegate.warning(arg0);
        }
    }

    /**
     * Holds at most one downstream handler: a new call to setErrorHandler replaces the previous
     * one, and null disconnects it.
     */
    private ErrorHandler delegate = null;

    /**
     * @see ErrorSupplier#setErrorHandler(ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler eh) {
        delegate = eh;
    }

    /**
     * Only getMessage is printed, so the line and column carried by the SAXParseException do not
     * appear in the trace.
     */
    private void printMessage(SAXParseException arg0) {
        System.out.println(arg0.getMessage());

    }

}
