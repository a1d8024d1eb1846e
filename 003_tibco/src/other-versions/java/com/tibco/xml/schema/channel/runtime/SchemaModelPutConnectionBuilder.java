/*
 * Links a producer black box to a consumer so the producer can push schemas: connect stores the
 * consumer's SchemaModelHandler in the producer's SchemaModelSupplier channel. Unlike the get
 * builder, the producer comes first in the argument list.
 */
package com.tibco.xml.schema.channel.runtime;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelSupplier;

public class SchemaModelPutConnectionBuilder implements IConnectionBuilder
{
	public static final String CHANNEL_TYPE = "com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder";

	public void connect(IBlackBox producer, String producerChannel, IBlackBox consumer, String consumerChannel)
	{
		SchemaModelHandler handler = (SchemaModelHandler) consumer.getChannel(consumerChannel);
		SchemaModelSupplier channel = (SchemaModelSupplier) producer.getChannel(producerChannel);
		channel.setSchemaModelHandler(handler);
	}

	/**
	 * Clears only the producer's handler; the consumer channel is not looked up.
	 */
	public void disconnect(IBlackBox producer, String producerChannel, IBlackBox consumer, String consumerChannel)
	{
		SchemaModelSupplier channel = (SchemaModelSupplier) producer.getChannel(producerChannel);
		channel.setSchemaModelHandler(null);
	}
}
