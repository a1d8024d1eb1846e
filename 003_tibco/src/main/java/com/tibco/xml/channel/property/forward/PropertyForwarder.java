/*
 * Passes each key/value pair it receives straight on to one connected handler, and acts as a
 * two-channel block for a wiring runtime. The same object serves both the input and the output
 * channel name. Both report the put connection type, and only the mode tells them apart. A
 * connection builder calls setPropertyHandler to attach the output, after which putValue forwards.
 * Until then, values are dropped or rejected depending on the required flag.
 */
package com.tibco.xml.channel.property.forward;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.MissingConnectionException;

import org.xml.sax.SAXException;

public class PropertyForwarder implements PropertyHandler, PropertySupplier, IBlackBox {
    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Output target. It is null until connected, and the put connection builder sets it back to
     * null on disconnect.
     */
    private PropertyHandler handler = null;
    private final boolean required;

    /**
     * Constructor.
     * @param required When true, putting a value while no output handler is connected throws.
     */
    public PropertyForwarder(boolean required) {
        this.required = required;
    }


    public Object getChannel(String name) {
        if (name.equals(PropertyForwarder.CHANNEL_INPUT)) {
            return this;
        }
        if (name.equals(PropertyForwarder.CHANNEL_OUTPUT)) {
            return this;
        }
        // Any name other than the two channel constants is treated as a wiring error.
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name +"')");
    }

    public String getChannelType(String name) {
        if (name.equals(PropertyForwarder.CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        }
        if (name.equals(PropertyForwarder.CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name +"')");
    }

    /**
     * Mode 1 marks the channel a builder uses as destination (the handler side) and 0 the one it
     * uses as source (the supplier side), as in the other blocks here.
     */
    public int getChannelMode(String name) {
        if (name.equals(PropertyForwarder.CHANNEL_INPUT)) {
            return 1;
        }
        if (name.equals(PropertyForwarder.CHANNEL_OUTPUT)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name +"')");
    }

    public String[] getChannelNames() {
        return new String[] {PropertyForwarder.CHANNEL_INPUT, PropertyForwarder.CHANNEL_OUTPUT};
    }

    public void putValue(String key, Object val) throws SAXException {
        if (handler != null) {
            handler.putValue(key, val);
        }
        else if (required) {
            throw new SAXException(new MissingConnectionException(CHANNEL_OUTPUT));
        }
    }

    public void setPropertyHandler(PropertyHandler handler) {
        this.handler = handler;
    }
}
