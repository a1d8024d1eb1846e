/*
 * Acts as a single-slot relay for property values: values arriving through putValue on the input
 * side are passed to at most one PropertyHandler, set through setPropertyHandler on the output
 * side. Both channel names resolve to this same object, and both report the
 * PropertyPutConnectionBuilder type, so that builder can wire either end. When no handler is set,
 * the strict flag fixed at construction decides whether a value is dropped silently or rejected
 * with a SAXException.
 */
package com.tibco.xml.channel.property.impl;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.runtime.MissingConnectionException;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.SAXException;

/**
 * A safe implementation of {@link PropertySupplier}<p>
 * Its channel is only connected to a {@link PropertyHandler}, and ensures that every number of calls to
 * {@link PropertySupplier#setPropertyHandler(PropertyHandler)} , with every number of arguments,
 * will be safely handled.
 */
public class SafePropertySupplier
    implements PropertyHandler, PropertySupplier, ChannelComponent {

    public static final String CHANNEL_INPUT = "input";
    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Null until setPropertyHandler is called with a handler, and null again after it is called
     * with null; putValue checks it on every call.
     */
    private PropertyHandler handler = null;
    private final boolean strict;

    /**
      * @{inheritDoc}
      */
    public Object getChannel(String channelName) {
        // Both names return this object. Any other name, including one that differs only in case,
        // throws IllegalArgumentException, and a null name throws NullPointerException from
        // equals.
        if (channelName.equals(CHANNEL_INPUT)) {
            return this;
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            return this;
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                   + ".getChannel('" + channelName + "')");
        }
            
    }

    /**
      * @{inheritDoc}
      */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                    + ".getChannelType('" + channelName + "')");
        }
    }

    /**
      * @{inheritDoc}
      */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) {
            // consumer
            return 1;
        }
        else if (channelName.equals(CHANNEL_OUTPUT)) {
            // supplier
            return 0;
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                    + ".getChannelMode('" + channelName + "')");
        }
    }

    /**
      * @{inheritDoc}
      */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_INPUT,
            CHANNEL_OUTPUT
        };
    }


    /**
     * @{inheritDoc}
     */
    public void putValue(String propertyName, Object propertyValue) throws SAXException
    {
        if (handler != null) {
            handler.putValue(propertyName, propertyValue);
        }
        else {
            // Non-strict instances drop the value with no signal, while strict ones report the
            // missing output connection.
            if (strict) {
                throw new SAXException(new MissingConnectionException(CHANNEL_OUTPUT));
            }

        }
    }

    /**
     * @{inheritDoc}
     */
    public void setPropertyHandler(PropertyHandler handler)
    {
        // Each call replaces the previous handler, so connecting a second handler disconnects the
        // first; null is accepted and returns the supplier to its unconnected state.
        this.handler = handler;
    }


    public SafePropertySupplier(boolean strict) {
        super();
        this.strict = strict;
    }


}
