/*
 * Fans each URI string it receives out to every registered UriHandler. One object serves as both
 * the input channel, through process, and the output channel that UriConnectionBuilder attaches
 * handlers to. The handler list is the only state, and handlers are called in the order they were
 * added.
 */
package com.tibco.xml.runtime.multicast;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.connector.UriConnectionBuilder;
import com.tibco.xml.runtime.data.UriHandler;
import com.tibco.xml.runtime.data.UriSupplier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class UriMulticastHelper
    implements IBlackBox, UriHandler, UriSupplier
{
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Both known names return this same object. Any other name throws IllegalArgumentException,
     * and a null name fails in equals with NullPointerException.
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
            return UriConnectionBuilder.CHANNEL_TYPE;
        else if (name.equals(CHANNEL_OUTPUT))
            return UriConnectionBuilder.CHANNEL_TYPE;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+ name +"')");
    }

    /**
     * The input channel reports 1 and the output channel reports 0.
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

    public void process(String s) throws SAXException {
        // Each handler gets the same string unchanged, null included. The length is fixed before
        // the loop, so handlers added mid-dispatch start with the next value. An exception from
        // any handler ends the loop early.
        for (int i = 0, len = handlers.size(); i < len; i++) {
            UriHandler handler = (UriHandler) handlers.get(i);
            handler.process(s);
        }
    }

// ****************************************************************************
// Handlers
// ****************************************************************************

    public void addUriHandler(UriHandler handler) {
        // Repeated registration is allowed and leads to repeated delivery of each string.
        handlers.add(handler);
    }

    public void removeUriHandler(UriHandler handler) {
        // Removes one occurrence at most, the first one that equals the argument.
        handlers.remove(handler);
    }

// ****************************************************************************
// Members
// ****************************************************************************

    List handlers = new ArrayList();
}
