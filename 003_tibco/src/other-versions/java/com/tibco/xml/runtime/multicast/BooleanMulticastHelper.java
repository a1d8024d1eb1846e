/*
 * Relays each boolean it receives to every registered BooleanHandler, acting as both the input end
 * and the output end of a boolean channel. Handlers are kept in a list, called in the order they
 * were added, and registered or dropped through the supplier methods.
 */
package com.tibco.xml.runtime.multicast;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.BooleanHandler;
import com.tibco.xml.runtime.data.BooleanSupplier;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class BooleanMulticastHelper implements IBlackBox,
    BooleanHandler, BooleanSupplier
{

    public static final String CHANNEL_INPUT  = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Both channel names resolve to this same object, since it both accepts values and holds the
     * handlers they go to.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT))  return this;
        if (name.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT))  return "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";
        if (name.equals(CHANNEL_OUTPUT)) return "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT))  return 1;
        if (name.equals(CHANNEL_OUTPUT)) return 0;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

    /**
     * The size is read once, so a handler added during a call is not reached until the next value;
     * an exception from any handler stops the loop and reaches the caller.
     */
    public void process(boolean uri) throws SAXException {
        int n = handlers.size();
        for (int i=0; i<n; i++) {
            ((BooleanHandler)handlers.get(i)).process(uri);
        }
    }
    
    /**
     * Duplicates are kept, so a handler added twice is called twice per value; removal drops only
     * the first matching entry.
     */
    public void addBooleanHandler(BooleanHandler handler) {
        handlers.add(handler);
    }
    
    public void removeBooleanHandler(BooleanHandler handler) {
        handlers.remove(handler);
    }
    
    private List handlers = new ArrayList();        

} // BooleanMulticastHelper
