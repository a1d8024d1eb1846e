package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A SAX Error Handler that silently ignores all events.
 *
 */
public class ErrorTermination implements IBlackBox, ErrorHandler {
    
    /** Name of the error handler channel. */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler"; //$NON-NLS-1$
    
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // This box only receives events. It exposes a handler channel and no supplier, so nothing
        // is forwarded. Fatal errors are swallowed too, so stopping after one is left entirely to
        // the parser.
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder"; //$NON-NLS-1$
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channelName) {
        // Mode 1 matches the handler channels of the other error boxes; any other name is
        // rejected.
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_ERROR_HANDLER,
        };
    }

    /**
     * A handler to eat an error.
     * @param parseError Details of the error condition.
     */
    public void error(SAXParseException parseError) throws SAXException {
    }


    /**
     * A handler to eat an error.
     * @param parseError Details of the error condition.
     */
    public void fatalError(SAXParseException parseError) throws SAXException {
    }


    /**
     * A handler to eat an error.
     * @param parseError Details of the error condition.
     */
    public void warning(SAXParseException parseError) throws SAXException {
    }
}
