/*
 * Fans each URL it receives out to every registered UrlHandler. One instance is both the input
 * channel, fed through process, and the output channel that UrlConnectionBuilder fills by calling
 * addUrlHandler. The handler list is its only state, and dispatch follows the order in which
 * handlers were added.
 */
package com.tibco.xml.runtime.multicast;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.connector.UrlConnectionBuilder;
import com.tibco.xml.runtime.data.UrlHandler;
import com.tibco.xml.runtime.data.UrlSupplier;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class UrlMulticastHelper
    implements IBlackBox, UrlHandler, UrlSupplier
{
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Returns this for input or output. Other names throw IllegalArgumentException, and null
     * throws NullPointerException.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT))
            return this;
        else if (name.equals(CHANNEL_OUTPUT))
            return this;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+ name +"')");
    }

    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT))
            return UrlConnectionBuilder.CHANNEL_TYPE;
        else if (name.equals(CHANNEL_OUTPUT))
            return UrlConnectionBuilder.CHANNEL_TYPE;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+ name +"')");
    }

    /**
     * The mode values are fixed: 1 for input and 0 for output.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT))
            return 1;
        else if (name.equals(CHANNEL_OUTPUT))
            return 0;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+ name +"')");
    }

    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

// ****************************************************************************
// Processing
// ****************************************************************************

    public void process(URL s) throws SAXException {
        // Every handler receives the same URL reference. The loop bound is captured up front, so
        // handlers added during this call wait for the next URL. A thrown SAXException skips the
        // remaining handlers.
        for (int i = 0, len = handlers.size(); i < len; i++) {
            UrlHandler handler = (UrlHandler) handlers.get(i);
            handler.process(s);
        }
    }

// ****************************************************************************
// Handlers
// ****************************************************************************

    public void addUrlHandler(UrlHandler handler) {
        // No duplicate check is made, so one handler can be registered and called more than once.
        handlers.add(handler);
    }

    public void removeUrlHandler(UrlHandler handler) {
        // Only the first equal entry is removed, and a missing handler is ignored.
        handlers.remove(handler);
    }

// ****************************************************************************
// Members
// ****************************************************************************

    List handlers = new ArrayList();
}
