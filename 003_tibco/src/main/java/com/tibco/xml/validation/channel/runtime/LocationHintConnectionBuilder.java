/*
 * Connects a location-hint supplier to a location-hint handler by fetching each side's channel
 * object from its black box and registering or unregistering the handler with the supplier.
 */
package com.tibco.xml.validation.channel.runtime;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier;

/**
 * Connection builder for Location Hint channels.
 */
public class LocationHintConnectionBuilder implements IConnectionBuilder {

    /**
     * Channel type produced by this builder.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";

    public LocationHintConnectionBuilder() {
        // nothing
    }

    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect
     */
    public void connect(
            IBlackBox homeBlackBox, 
            String homeChannel, 
            IBlackBox remoteBlackBox, 
            String remoteChannel) {
        // The remote side must yield a LocationHintHandler and the home side a
        // LocationHintSupplier, or the cast throws ClassCastException; for example, a multicast
        // helper's "output" as home and a tracer's "input" as remote adds the tracer to the
        // helper's list.
        LocationHintHandler handler = (LocationHintHandler)remoteBlackBox.getChannel(remoteChannel);
        LocationHintSupplier supplier = (LocationHintSupplier)homeBlackBox.getChannel(homeChannel);

        supplier.addLocationHintHandler(handler);
   }
    
    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect
     */
    public void disconnect(IBlackBox homeBlackBox, 
            String homeChannel, 
            IBlackBox remoteBlackBox, 
            String remoteChannel){
        // Mirrors connect, so the same four arguments undo a prior connection by removing that
        // handler from the supplier.
        LocationHintHandler handler = (LocationHintHandler)remoteBlackBox.getChannel(remoteChannel);
        LocationHintSupplier supplier = (LocationHintSupplier)homeBlackBox.getChannel(homeChannel);

        supplier.removeLocationHintHandler(handler);
    }

}
