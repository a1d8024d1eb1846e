/*
 * Wires a supplier channel to a handler channel. connect looks up both channel objects by name,
 * casts them, and passes the handler to the supplier's setSchemaModelHandler. disconnect passes
 * null. The builder keeps no state, so one instance can serve any number of connections.
 */
package com.tibco.xml.schema.channel.runtime;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelSupplier;

public class SchemaModelPutConnectionBuilder implements ConnectionBuilder {
    /**
     * SchemaModelChannel.getChannelType returns this value for its handler and supplier names. It
     * equals this class's fully qualified name.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder";
    
    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.ConnectionBuilder#connect(com.tibco.xml.runtime.ChannelComponent, java.lang.String, com.tibco.xml.runtime.ChannelComponent, java.lang.String)
     */
    public void connect(ChannelComponent supplierComponent,
        String supplierChannel, ChannelComponent handlerComponent,
        String handlerChannel) {
        
        // The handler is looked up first. A bad handler name makes getChannel throw before the
        // supplier is changed, and a channel lacking the interface raises ClassCastException.
        SchemaModelHandler schemaModelHandler = 
            (SchemaModelHandler) handlerComponent.getChannel(handlerChannel);
        SchemaModelSupplier schemaModelSupplier = 
            (SchemaModelSupplier) supplierComponent.getChannel(supplierChannel);
        schemaModelSupplier.setSchemaModelHandler(schemaModelHandler);
        
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.ConnectionBuilder#disconnect(com.tibco.xml.runtime.ChannelComponent, java.lang.String, com.tibco.xml.runtime.ChannelComponent, java.lang.String)
     */
    public void disconnect(ChannelComponent supplierComponent,
        String supplierChannel, ChannelComponent handlerComponent,
        String handlerChannel) {
            
            SchemaModelSupplier schemaModelSupplier = 
                (SchemaModelSupplier) supplierComponent.getChannel(supplierChannel);
            // The handler arguments are not read here. The supplier is cleared whatever handler it
            // held.
            schemaModelSupplier.setSchemaModelHandler(null);

    }

}
