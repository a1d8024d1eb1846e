/*
 * Exposes one object under two channel names: as a SAX error handler that reports are sent to, and
 * as an error supplier wired to one downstream handler. For both channels, getChannelType names
 * ErrorConnectionBuilder, which calls setErrorHandler on connect and passes null on disconnect.
 * Each SAX callback forwards its exception unchanged to the current handler. A non-null handler
 * must therefore be set before any error, fatalError or warning arrives; otherwise the call throws
 * a RuntimeException with no message.
 */
package com.tibco.xml.channel.error.impl;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implements an error supplier component that forwards errors to the
 * connected error handler and throws when none is connected.
 */
public class SafeErrorChannel
    implements ErrorHandler,
               ErrorSupplier,
               ChannelComponent {

    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler";
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier";

    
    /**
     * Single downstream target; it stays null until connected, and a later setErrorHandler
     * replaces the earlier handler rather than adding to it.
     */
    private ErrorHandler errorHandler = null;
    
    /**
     * Both names resolve to this same instance; a null channelId fails with NullPointerException
     * from equals.
     */
    public Object getChannel(String channelId) {
        if (channelId.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        if (channelId.equals(CHANNEL_ERROR_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelId+"')");
    }

    public String getChannelType(String channelId) {
        if (channelId.equals(CHANNEL_ERROR_HANDLER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        if (channelId.equals(CHANNEL_ERROR_SUPPLIER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelId+"')");
    }
    
    /**
     * The handler channel reports mode 1 and the supplier channel reports mode 0; any other id is
     * rejected.
     */
    public int getChannelMode(String channelId) {
        if (channelId.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        }
        if (channelId.equals(CHANNEL_ERROR_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelId+"')");
    }
    
    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_ERROR_HANDLER,
                CHANNEL_ERROR_SUPPLIER
        };
    }
    
    /**
     * The exception passes through as is, so a SAXException thrown by the downstream handler
     * reaches the caller unchanged.
     */
    public void error(SAXParseException parseException) throws SAXException {
        if (errorHandler!=null) {
            errorHandler.error(parseException);
        } else {
            throw new RuntimeException();
        }
    }

    public void fatalError(SAXParseException parseException) throws SAXException {
        if (errorHandler!=null) {
            errorHandler.fatalError(parseException);
        } else {
            throw new RuntimeException();
        }
        
    }

    public void warning(SAXParseException parseException) throws SAXException {
        if (errorHandler!=null) {
            errorHandler.warning(parseException);
        } else {
            throw new RuntimeException();
        }
        
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

}
