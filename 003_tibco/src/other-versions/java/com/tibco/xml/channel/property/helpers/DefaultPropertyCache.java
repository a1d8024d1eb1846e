/*
 * Stores values pushed to it in a local map and answers lookups from that map first. Keys it has
 * never received fall back to an upstream provider. One object plays all three channels: a handler
 * for puts, a provider for gets, and a consumer that is given its upstream provider. Values
 * written by putValue therefore shadow the upstream value for the same key for the life of the
 * object, since nothing is ever removed from the map.
 */
package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.IBlackBox;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class DefaultPropertyCache implements PropertyConsumer, PropertyHandler, PropertyProvider, IBlackBox {
    public static final String CHANNEL_HANDLER = "PropertyHandler";
    public static final String CHANNEL_CONSUMER = "PropertyConsumer";
    public static final String CHANNEL_PROVIDER = "PropertyProvider";


    /**
     * Raw map from key to the last value put for it. A key put with a null value still counts as
     * present.
     */
    private Map cache = new HashMap();
    private PropertyProvider provider = null;


    /**
     *
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String name) {
        if(name.equals(CHANNEL_HANDLER)) return this;
        if(name.equals(CHANNEL_CONSUMER)) return this;
        if(name.equals(CHANNEL_PROVIDER)) return this;
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }

    /**
     *
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String name) {
        if(name.equals(CHANNEL_HANDLER)) return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        // The consumer and provider channels share the get connection type. Only their modes below
        // differ: the consumer is the source side, the provider the destination side.
        if(name.equals(CHANNEL_CONSUMER)) return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        if(name.equals(CHANNEL_PROVIDER)) return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }

    /**
     *
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String name) {
        if(name.equals(CHANNEL_HANDLER)) return 1;
        if(name.equals(CHANNEL_CONSUMER)) return 0;
        if(name.equals(CHANNEL_PROVIDER)) return 1;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }

    /**
     *
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_HANDLER,
                CHANNEL_CONSUMER,
                CHANNEL_PROVIDER,
        };
    }


    /**
     *
     * @see com.tibco.xml.channel.property.PropertyProvider#getValue(java.lang.String)
     */
    public Object getValue(String key) throws SAXException {
        // This uses containsKey rather than a null check, so a cached null is returned as null
        // instead of consulting the provider. Example: after putValue("a", null), getValue("a")
        // returns null even if the provider holds a value for "a".
        if (cache.containsKey(key)) {
            return cache.get(key);
        }

        // Keys never put go upstream. With no provider connected, the answer is null rather than
        // an error.
        if (provider != null) {
            return provider.getValue(key);
        }

        return null;
    }

    /**
     * @see com.tibco.xml.channel.property.PropertyHandler#putValue(java.lang.String, java.lang.Object)
     */
    public void putValue(String key, Object val) {
        // A later put for the same key overwrites the earlier one; the map has no size limit.
        cache.put(key, val);
    }


    /**
     *
     * @see com.tibco.xml.channel.property.PropertyConsumer#setPropertyProvider(com.tibco.xml.channel.property.PropertyProvider)
     */
    public void setPropertyProvider(PropertyProvider provider) {
        this.provider = provider;
    }
}
