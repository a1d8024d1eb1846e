/*
 * Shares one upstream PropertyProvider across any number of readers. The consumer channel stores
 * the provider, and each provider channel object reads through to it. Both inner channel types use
 * the same outer field, so connecting the consumer side once serves every provider channel,
 * including ones handed out earlier. Reads made before the consumer side is connected, or after it
 * is set back to null, throw.
 */
package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.SAXException;

/**
 * A helper class for implementing Multicast channels for the properties property type.
 */
public class PropertyGetMulticastHelper implements IBlackBox {
    public static final String CHANNEL_PROVIDER = "provider";
    public static final String CHANNEL_CONSUMER = "consumer";

    /**
     * Shared by every ProviderChannel and ConsumerChannel this helper creates; the last call to
     * setPropertyProvider wins.
     */
    private PropertyProvider provider = null;


    class ProviderChannel implements PropertyProvider {
        /**
         * @see com.tibco.xml.channel.property.PropertyProvider#getValue(java.lang.String)
         */
        public Object getValue(String key) throws SAXException {
            if (provider != null) return provider.getValue(key);
            // Unlike the cache, a missing provider is an unchecked error here, not a null answer.
            throw new RuntimeException("Property Provider is not connected.");
        }
    }

    class ConsumerChannel implements PropertyConsumer {
        public void setPropertyProvider(PropertyProvider handler) {
            provider = handler;
        }
    }


    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String name) {
        // A new channel object is made on each request. Repeated lookups therefore return distinct
        // objects that all read or write the same provider field.
        if (name.equals(CHANNEL_PROVIDER)) return new ProviderChannel();
        if (name.equals(CHANNEL_CONSUMER)) return new ConsumerChannel();
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name +"')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_PROVIDER)) return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        if (name.equals(CHANNEL_CONSUMER)) return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name +"')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_PROVIDER)) return 1;
        if (name.equals(CHANNEL_CONSUMER)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name +"')");
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {CHANNEL_PROVIDER, CHANNEL_CONSUMER};
    }
}
