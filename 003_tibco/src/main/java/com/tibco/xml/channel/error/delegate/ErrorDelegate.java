package com.tibco.xml.channel.error.delegate;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A SAX Error Supplier Whose Internal component can be set/changed anytime
 *
 */
public class ErrorDelegate implements ErrorSupplier, IBlackBox, ErrorHandler {

    /** Name of the error supplier channel. */
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier"; //$NON-NLS-1$

    /** Name of the error handler channel. */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler"; //$NON-NLS-1$

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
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
    public String[] getChannelNames() {
        return new String[] { CHANNEL_ERROR_HANDLER, CHANNEL_ERROR_SUPPLIER, };
    }


    /**
     * Forwards the error to the registered handler; fails if none is set.
     * @param parseError Details of the error condition.
     */
    public void error(SAXParseException parseError) throws SAXException {
        // Until a handler is set, or after it is set to null, every event fails with an unchecked
        // RuntimeException instead of being dropped.
        if (handler!= null){
            handler.error(parseError);
        }else{
            throw new RuntimeException();
        }

    }


    /**
     * Forwards the fatal error to the registered handler; fails if none is set.
     * @param parseError Details of the error condition.
     */
    public void fatalError(SAXParseException parseError) throws SAXException {
        if (handler!= null){
            handler.fatalError(parseError);
        }else{
            throw new RuntimeException();
        }

    }


    /**
     * Forwards the warning to the registered handler; fails if none is set.
     * @param parseError Details of the error condition.
     */
    public void warning(SAXParseException parseError) throws SAXException {
        if (handler!= null){
            handler.warning(parseError);
        }else{
            throw new RuntimeException();
        }

    }

    /**
     * Register an error handler.
     *
     * @param errorHandler The instance to register for receiving SAX error events.
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
       // Replaces any previous handler and applies from the next event on, so the target can be
       // switched at any time. Null is accepted and makes later events fail.
       this.handler = errorHandler;
    }

    /**
     * Starts null, so events arriving before setErrorHandler throw.
     */
    private ErrorHandler handler = null;
}
