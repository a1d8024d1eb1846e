package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A SAX Error Handler that prints each event to standard output and then
 * forwards it to the registered handler, if any.
 *
 */
public class ErrorTracer implements ErrorSupplier, IBlackBox, ErrorHandler {

    /** Name of the error supplier channel. */
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier"; //$NON-NLS-1$

    /** Name of the error handler channel. */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler"; //$NON-NLS-1$

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    @Override
    public Object getChannel(String channelName) {
        // Both channel names resolve to this same object, which receives events as a handler and
        // passes them on as a supplier.
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_ERROR_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    @Override
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder"; //$NON-NLS-1$
        }
        if (channelName.equals(CHANNEL_ERROR_SUPPLIER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder"; //$NON-NLS-1$
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    @Override
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_ERROR_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    @Override
    public String[] getChannelNames() {
        return new String[] { CHANNEL_ERROR_HANDLER, CHANNEL_ERROR_SUPPLIER, };
    }


    /**
     * Prints the error, then forwards it to the registered handler.
     * @param parseError Details of the error condition.
     */
    @Override
    public void error(SAXParseException parseError) throws SAXException {
        // Output goes to standard output before forwarding, so the trace appears even when the
        // registered handler throws.
        System.out.println("");
        System.out.println("{ErrorTracer}error:");
        System.out.println("-------------------");
        printException(parseError);
        // With no handler set the event is only printed and then dropped, so processing continues.
        if (handler != null) handler.error(parseError);
    }


    /**
     * Prints the fatal error, then forwards it to the registered handler.
     * @param parseError Details of the error condition.
     */
    @Override
    public void fatalError(SAXParseException parseError) throws SAXException {
        System.out.println("");
        System.out.println("{ErrorTracer}fatalError:");
        System.out.println("------------------------");
        printException(parseError);
        // A fatal error is also dropped when no handler is set, and stopping is then left to the
        // parser.
        if (handler != null) handler.fatalError(parseError);
    }


    /**
     * Prints the warning, then forwards it to the registered handler.
     * @param parseError Details of the error condition.
     */
    @Override
    public void warning(SAXParseException parseError) throws SAXException {
        System.out.println("");
        System.out.println("{ErrorTracer}warning:");
        System.out.println("---------------------");
        printException(parseError);
        if (handler != null) handler.warning(parseError);
    }

    /**
     * Register an error handler.
     *
     * @param errorHandler The instance to register for receiving SAX error events.
     */
    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
       // Replaces any previous handler. Null turns the tracer into a print-only sink.
       this.handler = errorHandler;
    }

    private void printException(SAXParseException parseError) {
        // Only the message is printed. Line, column and cause from the exception are not shown.
        System.out.println(parseError.getMessage());
    }

    private ErrorHandler handler = null;
}
