/*
 * Joins a property handler, read from the supplier black box's named channel, to the consumer
 * black box's named channel, and undoes that join. The kind of consumer channel object decides
 * how: a PropertySupplier has its single handler set or cleared, while a PropertySupplierMulticast
 * has the handler added to or removed from its set. Any other object makes both methods throw
 * IllegalArgumentException. The class holds no fields.
 */
package com.tibco.xml.channel.property.runtime;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.property.PropertySupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * <p>The PropertyPutConnectionBuilder is a helper class that can connect a
 * PropertySupplier (or PropertySupplierMulticast) channel to a PropertyHandler.</p>
 */
public class PropertyPutConnectionBuilder implements IConnectionBuilder {
    
    /**
     * <p>The value of the Channel Type of this Connection Builder.</p>
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";

    /**
     * <p>Default constructor.</p>
     */
    public PropertyPutConnectionBuilder() {
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     */
    public void connect(
        IBlackBox consumer,
        String consumerChannel,
        IBlackBox supplier,
        String supplierChannel) {
        
        // This cast runs first, so a supplier channel that is not a PropertyHandler fails with
        // ClassCastException before the consumer channel is even looked up.
        PropertyHandler handler =
            (PropertyHandler) supplier.getChannel(supplierChannel);
            
        Object o = consumer.getChannel(consumerChannel);

        // PropertySupplier is tested first, so an object implementing both interfaces is treated
        // as a single-target supplier.
        if (o instanceof PropertySupplier) {
            PropertySupplier target = (PropertySupplier) o;    
            // Replaces any handler set earlier, so a second connect to the same consumer channel
            // drops the first link.
            target.setPropertyHandler(handler);        	        	
        }
        else if (o instanceof PropertySupplierMulticast) {
            PropertySupplierMulticast target = (PropertySupplierMulticast) o;              
            // Adds alongside existing handlers, so connecting three handlers leaves three
            // registered; disconnect must present each one again to remove it.
            target.addPropertyHandler(handler);
        }
        else {
        	throw new IllegalArgumentException();
        }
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
        
        PropertyHandler handler =
            (PropertyHandler) supplier.getChannel(supplierChannel);
            
        Object o = consumer.getChannel(consumerChannel);
        
        if (o instanceof PropertySupplier) {
            PropertySupplier target = (PropertySupplier) o;    
            // Clears whatever handler is currently set, whichever supplier it came from.
            target.setPropertyHandler(null);        	        	
        }
        else if (o instanceof PropertySupplierMulticast) {
            PropertySupplierMulticast target = (PropertySupplierMulticast) o;              
            // Removal depends on the supplier channel returning a handler the multicast recognizes
            // as one it holds.
            target.removePropertyHandler(handler);
        } 
        else {
        	throw new IllegalArgumentException();
        }
    }
}
