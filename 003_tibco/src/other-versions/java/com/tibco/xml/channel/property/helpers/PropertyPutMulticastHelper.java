/*
 * Fans out each key/value pair it receives to every handler in its list, in the order they were
 * added. It serves as both the input and the output channel. It implements
 * PropertySupplierMulticast rather than PropertySupplier, so the put connection builder adds and
 * removes handlers on it instead of replacing a single one.
 */
package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * A helper class for implementing Multicast channels for the properties property type.
 */
public class PropertyPutMulticastHelper implements PropertyHandler, PropertySupplierMulticast, IBlackBox {
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Handlers in connection order. The same handler may appear more than once and then receives
     * each value that many times.
     */
    List handlers = new ArrayList();

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT)) return this;
        if (name.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT)) return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        if (name.equals(CHANNEL_OUTPUT)) return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT)) return 1;
        if (name.equals(CHANNEL_OUTPUT)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
    }


    /**
     * @see com.tibco.xml.channel.property.PropertyHandler#putValue(java.lang.String, java.lang.Object)
     */
    public void putValue(String key, Object val) throws SAXException {
        // The size is read once before the loop, so handlers added during delivery are not called
        // for the current value. If a handler throws, the handlers after it do not get the value.
        // With an empty list, the value is simply dropped.
        for (int i=0, size=handlers.size(); i<size; i++) {
            ((PropertyHandler)handlers.get(i)).putValue(key, val);
        }
    }


    /**
     * @see com.tibco.xml.channel.property.PropertySupplierMulticast#addPropertyHandler(com.tibco.xml.channel.property.PropertyHandler)
     */
    public void addPropertyHandler(PropertyHandler handler) {
        // No duplicate check is made; each connect adds one more entry.
        handlers.add(handler);
    }

    /**
     * @see com.tibco.xml.channel.property.PropertySupplierMulticast#removePropertyHandler(com.tibco.xml.channel.property.PropertyHandler)
     */
    public void removePropertyHandler(PropertyHandler handler) {
        // List.remove(Object) drops only the first entry equal to the handler, and does nothing if
        // the handler is absent.
        handlers.remove(handler);
    }
}
