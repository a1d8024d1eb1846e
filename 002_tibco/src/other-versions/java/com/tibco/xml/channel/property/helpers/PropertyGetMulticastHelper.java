/*
 * Shares one property provider among any number of lookup endpoints. Each getChannel call for the
 * provider or consumer name builds a new inner endpoint object. Every endpoint reads or writes the
 * same outer provider field, so a connection made through any consumer endpoint affects all
 * provider endpoints, earlier or later. Lookups made before a provider is connected fail with a
 * RuntimeException.
 */
package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.SAXException;

/**
 * Property Get Multicast class.
 * Each provider channel obtained from this black box forwards value lookups
 * to the property provider connected on the consumer channel.
 */
public class PropertyGetMulticastHelper 
    implements IBlackBox {

    /**
     * As a non-static inner class, it writes the enclosing helper's field, so the last connection
     * made through any consumer endpoint wins and null disconnects.
     */
    class ConsumerEndpoint implements PropertyConsumer {
        public void setPropertyProvider(PropertyProvider provider) {
            PropertyGetMulticastHelper.this.provider = provider;
        }
    }
    class ProviderEndpoint implements PropertyProvider {
        /**
         * Reads the shared field on each call, so it sees a provider that was connected after this
         * endpoint was handed out.
         */
        public Object getValue(String key) throws SAXException {
            if (provider != null)
                return provider.getValue(key);
            else
                throw new RuntimeException("Property Provider is not connected.");
        }
    }
    
    private PropertyProvider provider = null;
    
    public PropertyGetMulticastHelper(){
        
    }

    /**
     * Returns a fresh endpoint on every call, so two calls with the same name give distinct
     * objects that still share the provider field.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_PROVIDER))
            return new ProviderEndpoint();
        if (name.equals(CHANNEL_CONSUMER))
            return new ConsumerEndpoint();
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }

    public String getChannelType(String name) {
        if (name.equals(CHANNEL_PROVIDER))
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        if (name.equals(CHANNEL_CONSUMER))
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }

    /**
     * Provider reports mode 1 and consumer mode 0; unknown names throw IllegalArgumentException.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_PROVIDER))
            return 1;
        if (name.equals(CHANNEL_CONSUMER))
            return 0;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }

    public String[] getChannelNames() {
        return new String[] {CHANNEL_PROVIDER, CHANNEL_CONSUMER};
    }

    
    public static final String CHANNEL_PROVIDER = "provider";
    public static final String CHANNEL_CONSUMER = "consumer";

}
