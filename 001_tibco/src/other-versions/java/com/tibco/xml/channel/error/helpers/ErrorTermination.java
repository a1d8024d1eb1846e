/*
 * Provides an ErrorHandler endpoint that swallows every warning, error and fatal error, so reports
 * connected to it end there. It exposes a single port, which resolves to itself.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ErrorHandler that does nothing, and can be used to stop errors from being passed further along the channel hierarchy.
 */
public class ErrorTermination implements ChannelComponent, ErrorHandler {

    /**
     * The only port name this component accepts; any other name makes the three lookup methods
     * throw IllegalArgumentException.
     */
    public static final String CHANNEL_ERROR_HANDLER = "ErrorHandler";

    public ErrorTermination() {
    }

    /**
     * @see ChannelComponent#getChannel(String)
     */
    public Object getChannel(String portName) {
        // The component is its own handler, so connecting to this port attaches this object
        // directly.
        if (portName.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannel('" + portName + "')");
    }

    /**
     * @see ChannelComponent#getChannelType(String)
     */
    public String getChannelType(String portName) {
        if (portName.equals(CHANNEL_ERROR_HANDLER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelType('" + portName + "')");
    }

    /**
     * Mode 1 is the handler-side mode used elsewhere in this package; there is no supplier port,
     * so nothing can be connected after this component.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    /**
     * @see ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        // Reports the single port, matching the names accepted by getChannel, getChannelType and
        // getChannelMode.
        return new String[] {
            CHANNEL_ERROR_HANDLER,
        };
    }

	/**
	 * @see ErrorHandler#error(SAXParseException)
	 */
	public void error(SAXParseException arg0) throws SAXException {
		//Do nothing
	}

	/**
	 * @see ErrorHandler#fatalError(SAXParseException)
	 */
	public void fatalError(SAXParseException arg0) throws SAXException {
		//Do nothing

	}

	/**
	 * @see ErrorHandler#warning(SAXParseException)
	 */
	public void warning(SAXParseException arg0) throws SAXException {
		//Do nothing

	}

}
