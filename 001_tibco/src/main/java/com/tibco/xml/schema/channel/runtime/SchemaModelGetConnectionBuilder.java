/*
 * Wires a consumer channel to a provider channel. connect looks up both channel objects by name,
 * casts them to their interfaces, and passes the provider to the consumer's
 * setSchemaModelProvider. disconnect passes null instead. The builder keeps no state, so one
 * instance can serve any number of connections.
 */
package com.tibco.xml.schema.channel.runtime;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

public class SchemaModelGetConnectionBuilder implements ConnectionBuilder {
    /**
     * SchemaModelChannel.getChannelType returns this value for its consumer and provider names. It
     * equals this class's fully qualified name.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
    
    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.ConnectionBuilder#connect(com.tibco.xml.runtime.ChannelComponent, java.lang.String, com.tibco.xml.runtime.ChannelComponent, java.lang.String)
     */
    public void connect(ChannelComponent consumerComponent,
        String consumerChannel, ChannelComponent providerComponent,
        String providerChannel) {
        
        // The provider is looked up first. A bad provider name makes getChannel throw before the
        // consumer is touched, and a channel lacking the interface raises ClassCastException.
        SchemaModelProvider schemaModelProvider = 
            (SchemaModelProvider) providerComponent.getChannel(providerChannel);
        SchemaModelConsumer schemaModelConsumer = 
            (SchemaModelConsumer) consumerComponent.getChannel(consumerChannel);
        schemaModelConsumer.setSchemaModelProvider(schemaModelProvider);
        
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.ConnectionBuilder#disconnect(com.tibco.xml.runtime.ChannelComponent, java.lang.String, com.tibco.xml.runtime.ChannelComponent, java.lang.String)
     */
    public void disconnect(ChannelComponent consumerComponent,
        String consumerChannel, ChannelComponent providerComponent,
        String providerChannel) {
            
            SchemaModelConsumer schemaModelConsumer = 
                (SchemaModelConsumer) consumerComponent.getChannel(consumerChannel);
            // The provider arguments are not read here. The consumer is cleared whatever provider
            // it held.
            schemaModelConsumer.setSchemaModelProvider(null);

    }
}
