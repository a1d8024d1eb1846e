package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.IBlackBox;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Provides a simple map-based property cache.
 * It is possible to define a secondary Property Provider
 * which is accessed via <code>getValue(key)</code>
 * if a particular property value is not found. 
 */
public class DefaultPropertyCache
    implements
    PropertyConsumer,
    PropertyHandler,
    PropertyProvider,
    IBlackBox {
    
    public DefaultPropertyCache() {
        
    }

    /**
     * Retrieve a default property value. This method is part of {@link PropertyProvider}.
     * Returns null if there is no value and no fallback provider.
     */
    public Object getValue(String key) throws SAXException {
        // containsKey, not a null check, decides the lookup. A key stored with a null value
        // returns null without consulting the fallback; only keys never put reach the fallback.
        if (values.containsKey(key)) {
            return values.get(key);
        } else if (fallback != null) {
            return fallback.getValue(key);
        } else {
            return null;
        }    
    }
    
    /**
     * Set a default property value. This method is part of {@link PropertyHandler}.
     */
    public void putValue(String key, Object value) {
        // A later put for the same key replaces the earlier value. Values are stored only here and
        // are never written through to the fallback.
        values.put(key, value);
    }

    /**
     * Connect a fallback property handler through which values may be retrieved.
     * This method is part of {@link PropertyConsumer}
     */
    public void setPropertyProvider(PropertyProvider propertyProvider) {
        // Null removes the fallback, so lookups of absent keys return null.
        fallback = propertyProvider;
    }
    
    /**
     * All three channel names resolve to this same object. A null name throws NullPointerException
     * and an unknown name throws IllegalArgumentException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_HANDLER))
            return this;
        else if (channelName.equals(CHANNEL_CONSUMER))
            return this;
        else if (channelName.equals(CHANNEL_PROVIDER))
            return this;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')"); 
    }

    public String getChannelType(String channelName) {
        // The handler channel uses the put builder; the consumer and provider channels both use
        // the get builder.
        if (channelName.equals(CHANNEL_HANDLER))
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        else if (channelName.equals(CHANNEL_CONSUMER))
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        else if (channelName.equals(CHANNEL_PROVIDER))
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')"); 
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_HANDLER))
            return 1;
        else if (channelName.equals(CHANNEL_CONSUMER))
            return 0;
        else if (channelName.equals(CHANNEL_PROVIDER))
            return 1;
        else
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')"); 
    }

    public String[] getChannelNames() {
        String[] names = {CHANNEL_HANDLER, CHANNEL_CONSUMER, CHANNEL_PROVIDER};
        return names;
    }

    public static final String CHANNEL_HANDLER = "PropertyHandler";
    public static final String CHANNEL_CONSUMER = "PropertyConsumer";
    public static final String CHANNEL_PROVIDER = "PropertyProvider";
    
    /**
     * Raw HashMap, so keys are matched by equals and a null key is accepted like any other.
     */
    private Map values = new HashMap();
    private PropertyProvider fallback = null;
}
