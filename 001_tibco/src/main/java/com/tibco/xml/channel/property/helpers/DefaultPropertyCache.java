/*
 * Keeps named property values in a local map and answers lookups from that map first, falling back
 * to an optionally attached PropertyProvider. One instance stands behind all three channel names,
 * so getChannel hands out the same object whether a caller wants to put values, read them, or
 * attach an upstream provider. Values written through putValue are therefore visible to every
 * later getValue on the same instance, whichever channel reference was used.
 */
package com.tibco.xml.channel.property.helpers;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Default Implementation of a property cache.
 */
public class DefaultPropertyCache implements ChannelComponent, PropertyHandler, PropertyConsumer, PropertyProvider {

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    public DefaultPropertyCache() {
        super();
    }

    ////////////////////////////////////////////////////////////////////////////
    // ChannelComponent
    ////////////////////////////////////////////////////////////////////////////

    public Object getChannel(String channelName) {
        // Names are matched case-sensitively with equals called on channelName, so a null name
        // throws NullPointerException rather than IllegalArgumentException.
        if ( channelName.equals(CHANNEL_HANDLER) ) {
            return this;
        } else if ( channelName.equals(CHANNEL_CONSUMER) ) {
            return this;
        } else if ( channelName.equals(CHANNEL_PROVIDER) ) {
            return this;
        }
        // Any name outside the three constants ends here, and getChannelType and getChannelMode
        // reject the same names, keeping the three lookups in step.
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')" );
    }

    /**
     * The consumer and provider channels share the get-builder class name; only the handler
     * channel is wired with the put-builder.
     */
    public String getChannelType(String channelName) {
        if ( channelName.equals(CHANNEL_HANDLER) ) {
            return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
        } else if ( channelName.equals(CHANNEL_CONSUMER) ) {
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        } else if ( channelName.equals(CHANNEL_PROVIDER) ) {
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')" );
    }

    public int getChannelMode(String channelName) {
        if ( channelName.equals(CHANNEL_HANDLER) ) {
            return 1;
        } else if ( channelName.equals(CHANNEL_CONSUMER) ) {
            return 0;
        } else if ( channelName.equals(CHANNEL_PROVIDER) ) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')" );
    }

    public String[] getChannelNames() {
        return new String[]{CHANNEL_HANDLER, CHANNEL_CONSUMER, CHANNEL_PROVIDER};
    }

    ///////////////////////////////////////////////////////////////////////////
    // PropertyHandler implementation
    ///////////////////////////////////////////////////////////////////////////

    /**
     * putting a value stores it locally in this cache.
     */
    public void putValue(String name, Object value) {
        // A repeated name overwrites the earlier value; a null value is stored as a real entry,
        // which getValue then returns without asking the provider.
        values.put(name, value );
    }

    ///////////////////////////////////////////////////////////////////////////
    // PropertyProvider implementation
    ///////////////////////////////////////////////////////////////////////////

    /**
     * retrieves values from the this cache, or via the configured source {@link PropertyProvider}.
     * The local/direct cache has precedence over the extended cache.
     */
    public Object getValue(String name) throws SAXException  {
        // containsKey, not a null check on get, decides precedence: after putValue("a", null),
        // getValue("a") returns null from the map even if the provider holds a value for "a".
        if ( values.containsKey(name) ) {
            return values.get(name);
        } else if ( propertyProvider != null ) {
            return propertyProvider.getValue(name);
        } else {
            // With no local entry and no provider attached, an unknown name yields null rather
            // than an exception.
            return null;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helpers
    ///////////////////////////////////////////////////////////////////////////

    public void setPropertyProvider(PropertyProvider propertyProvider) {
        // Passing null detaches the fallback, after which only locally put values are returned.
        this.propertyProvider = propertyProvider;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Attributes
    ///////////////////////////////////////////////////////////////////////////

    private Map values = new HashMap();
    private PropertyProvider propertyProvider = null;

    public static final String CHANNEL_HANDLER = "PropertyHandler";
    public static final String CHANNEL_CONSUMER = "PropertyConsumer";
    public static final String CHANNEL_PROVIDER = "PropertyProvider";

}
