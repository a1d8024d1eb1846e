package com.tibco.xml.channel.entity.runtime;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

import org.xml.sax.EntityResolver;

/**
 * A builder for connecting an {@link EntityConsumer} to an {@link EntityResolver}.
 *<p>
 * Connecting sets the consumer's entity resolver to the supplier's channel;
 * disconnecting resets it to null.
 */
public class EntityConnectionBuilder implements IConnectionBuilder  {

	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder";

    public void connect(
            IBlackBox consumer,
            String consumerChannel,
            IBlackBox supplier,
            String supplierChannel) {
        // The supplier channel must hold an EntityResolver and the consumer channel an
        // EntityConsumer, or these casts throw ClassCastException.
        EntityResolver supplyDevice = (EntityResolver) supplier.getChannel(supplierChannel);
        EntityConsumer consumeDevice = (EntityConsumer) consumer.getChannel(consumerChannel);
        consumeDevice.setEntityResolver(supplyDevice);
    }

    public void disconnect(
            IBlackBox consumer,
            String consumerChannel,
            IBlackBox supplier,
            String supplierChannel) {
        EntityConsumer consumeDevice = (EntityConsumer) consumer.getChannel(consumerChannel);
        // Only the consumer side is touched here; the supplier arguments are not read.
        consumeDevice.setEntityResolver(null);
    }

}
