package com.tibco.xml.channel.property.runtime;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * <p>The PropertyGetConnectionBuilder is a helper class that can connect a
 * PropertyConsumer channel to a PropertyProvider channel.</p>
 */
public class PropertyGetConnectionBuilder implements IConnectionBuilder {
    
    /**
     * <p>The value of the Channel Type of this Connection Builder.</p>
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";

    /**
     * <p>Default constructor.</p>
     */
    public PropertyGetConnectionBuilder() {}
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     */
    public void connect(
        IBlackBox consumer,
        String consumerChannel,
        IBlackBox supplier,
        String supplierChannel) {
        
        // The supplier side must expose a PropertyProvider and the consumer side a
        // PropertyConsumer. Any other channel object fails here with a ClassCastException.
        PropertyProvider provider =
            (PropertyProvider) supplier.getChannel(supplierChannel);
        PropertyConsumer target =
            (PropertyConsumer) consumer.getChannel(consumerChannel);
            
        // A consumer holds one provider, so connecting again replaces the earlier one.
        target.setPropertyProvider(provider);
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     */
    public void disconnect(
        IBlackBox consumer,
        String consumerChannel,
        IBlackBox supplier,
        String supplierChannel) {
        
        PropertyConsumer target =
            (PropertyConsumer) consumer.getChannel(consumerChannel);
            
        // Clears the provider whichever supplier was connected. The supplier arguments are not
        // read.
        target.setPropertyProvider(null);
    }
}
