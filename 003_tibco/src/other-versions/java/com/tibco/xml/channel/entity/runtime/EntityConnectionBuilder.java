/*
 * Links a black box that consumes entity resolution to one that provides an EntityResolver.
 * Connect fetches both channels by name and sets the resolver on the consumer. Disconnect sets it
 * to null.
 */
package com.tibco.xml.channel.entity.runtime;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

import org.xml.sax.EntityResolver;

/**
 * Connects an EntityResolver to an EntityConsumer.
 */
public class EntityConnectionBuilder implements IConnectionBuilder {
    
    /**
     * Name of the channel type
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder"; //$NON-NLS-1$

    public EntityConnectionBuilder() {
        super();
    }

    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect(IBlackBox, String, IBlackBox, String)
     */
    public void connect(IBlackBox supplyBlackBox, String supplyChanName,
            IBlackBox handlerBlackBox, String handlerChanName) {
        // The resolver comes from the handler side and the consumer from the supply side. Swapping
        // the arguments makes one of the casts throw ClassCastException.
        EntityResolver pathResolver = (EntityResolver)handlerBlackBox.getChannel(handlerChanName);
        EntityConsumer consumer = (EntityConsumer)supplyBlackBox.getChannel(supplyChanName);
        consumer.setEntityResolver(pathResolver);
    }

    /**
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(IBlackBox, String, IBlackBox, String)
     */
    public void disconnect(IBlackBox supplyBlackBox, String supplyChanName, IBlackBox handlerBlackBox, String handlerChanName) {
        // Only the supply side is looked up here. The handler box and channel name are not used,
        // and null is passed whatever resolver connect set.
        EntityConsumer consumer = (EntityConsumer)supplyBlackBox.getChannel(supplyChanName);
        consumer.setEntityResolver(null);
    }

}
