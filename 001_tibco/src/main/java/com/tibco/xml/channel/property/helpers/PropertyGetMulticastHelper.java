/*
 * Relays property lookups from one side of a channel connection to a provider attached on the
 * other side. The consumer channel yields an adapter whose setPropertyProvider stores the provider
 * in this helper's single field, and the provider channel yields an adapter whose getValue
 * forwards to that field. The provider must therefore be set through a consumer adapter before any
 * lookup succeeds.
 */
package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.SAXException;

public class PropertyGetMulticastHelper implements ChannelComponent {

    ////////////////////////////////////////////////////////////////////////////
    // interface ChannelComponent
    ////////////////////////////////////////////////////////////////////////////

    public PropertyGetMulticastHelper() {
        super();
    }
    /**
     * Each call builds a new adapter, but all adapters read or write the same outer provider
     * field, so any number of them share one connection.
     */
    public Object getChannel(String channelName) {
        if ( channelName.equals(CHANNEL_PROVIDER) ) {
            return new ProviderAdapter();
        } else if ( channelName.equals(CHANNEL_CONSUMER) ) {
            return new ConsumerAdapter();
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')" );
    }

    public String getChannelType(String channelName) {
        if ( channelName.equals(CHANNEL_PROVIDER) ) {
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        } else if ( channelName.equals(CHANNEL_CONSUMER) ) {
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')" );
    }

    public int getChannelMode(String channelName) {
        if ( channelName.equals(CHANNEL_PROVIDER) ) {
            return 1;
        } else if ( channelName.equals(CHANNEL_CONSUMER) ) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')" );
    }

    public String[] getChannelNames() {
        return new String[]{CHANNEL_PROVIDER,CHANNEL_CONSUMER};
    }

    ////////////////////////////////////////////////////////////////////////////
    // Member Classes
    ////////////////////////////////////////////////////////////////////////////

    class ProviderAdapter implements PropertyProvider {
        public Object getValue(String name)
        throws SAXException {
            if ( provider!=null ) {
                return provider.getValue(name);
            } else {
                // Lookups before a provider is connected, or after it was reset to null, fail with
                // an unchecked exception rather than returning null.
                throw new  RuntimeException("Property Provider is not connected.");
            }
        }
    }

    class ConsumerAdapter implements PropertyConsumer {
        /**
         * Each call replaces the previous provider; the last one set is the one every
         * ProviderAdapter forwards to.
         */
        public void setPropertyProvider(PropertyProvider provider) {
            PropertyGetMulticastHelper.this.provider = provider;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////////////////

    private PropertyProvider provider = null;

    // channel names
    public static final String CHANNEL_PROVIDER = "provider";
    public static final String CHANNEL_CONSUMER = "consumer";
}
