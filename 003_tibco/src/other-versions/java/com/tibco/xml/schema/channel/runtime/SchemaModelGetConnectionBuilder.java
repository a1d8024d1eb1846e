/*
 * Links a consumer black box to a producer so the consumer can pull schemas: connect fetches the
 * producer's channel as a SchemaModelProvider and stores it in the consumer's SchemaModelConsumer
 * channel. A channel object that does not implement the expected interface fails with
 * ClassCastException.
 */
package com.tibco.xml.schema.channel.runtime;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

public class SchemaModelGetConnectionBuilder implements IConnectionBuilder {

    public static final String CHANNEL_TYPE = "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";

    public void connect(IBlackBox consumer, String consumerChannel, IBlackBox producer, String producerChannel)
    {
        SchemaModelProvider provider = (SchemaModelProvider) producer.getChannel(producerChannel);
        SchemaModelConsumer channel = (SchemaModelConsumer) consumer.getChannel(consumerChannel);
        channel.setSchemaModelProvider(provider);
    }

    /**
     * Only the consumer side is touched; setting null leaves it with no provider.
     */
    public void disconnect(IBlackBox consumer, String consumerChannel, IBlackBox producer, String producerChannel)
    {
        SchemaModelConsumer channel = (SchemaModelConsumer) consumer.getChannel(consumerChannel);
        channel.setSchemaModelProvider(null);
    }
}
