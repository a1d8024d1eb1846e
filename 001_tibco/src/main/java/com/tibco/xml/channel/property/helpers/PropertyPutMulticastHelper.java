/*
 * Fans out each property write received on its input channel to every PropertyHandler registered
 * on it. The same instance answers both the input and output channel names, so wiring the output
 * side registers downstream handlers through addPropertyHandler while upstream writers call
 * putValue on it. Handlers receive each value in the order they were added.
 */
package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplierMulticast;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * multicast for PropertyPut channel messages.
 */
public class PropertyPutMulticastHelper implements ChannelComponent, PropertyHandler, PropertySupplierMulticast {

    ////////////////////////////////////////////////////////////////////////////
    // interface ChannelComponent
    ////////////////////////////////////////////////////////////////////////////

    public Object getChannel(String channelName) {
        if ( channelName.equals(CHANNEL_INPUT) ) {
            return this;
        } else if ( channelName.equals(CHANNEL_OUTPUT) ) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')" );
    }

    public String getChannelType(String channelName) {
        if ( channelName.equals(CHANNEL_INPUT) ) {
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        } else if ( channelName.equals(CHANNEL_OUTPUT) ) {
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')" );
    }

    public int getChannelMode(String channelName) {
        if ( channelName.equals(CHANNEL_INPUT) ) {
            return 1;
        } else if ( channelName.equals(CHANNEL_OUTPUT) ) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')" );
    }

    public String[] getChannelNames() {
        return new String[]{CHANNEL_INPUT,CHANNEL_OUTPUT};
    }

    /////////////////////////////////////////////////////////////////////////
    // PropertyHandler implementation
    /////////////////////////////////////////////////////////////////////////

    public void putValue(String name, Object value)
    throws SAXException {
        // The size is read once before the loop; with no registered handlers putValue returns
        // without doing anything.
        int s = handlers.size();
        for ( int i= 0;i < s; i++ ) {
            PropertyHandler handler = (PropertyHandler)handlers.get(i);
            // A SAXException from one handler propagates at once, so handlers later in the list do
            // not receive that value.
            handler.putValue(name, value);
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // PropertySupplierMulticast implementation
    /////////////////////////////////////////////////////////////////////////

    public void addPropertyHandler(PropertyHandler chain) {
        // There is no duplicate check: adding the same handler twice makes it receive every value
        // twice.
        handlers.add(chain);
    }

    public void removePropertyHandler(PropertyHandler chain) {
        // List.remove(Object) drops only the first entry equal to chain, so a handler added twice
        // still receives values once after one removal; removing an unregistered handler leaves
        // the list unchanged.
        handlers.remove(chain);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////

    List handlers = new ArrayList();

    // channel names
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";
}
