/*
 * Acts as a pass-through point that answers to four channel names and forwards schema calls to
 * whatever is wired to it. putSchema goes to the connected handler and getSchema goes to the
 * connected provider, and each call is logged to standard output together with whether the schema
 * was null. The connection builders named by getChannelType do the wiring through
 * setSchemaModelHandler and setSchemaModelProvider. Until that happens, putSchema prints a message
 * and drops the schema, and getSchema prints a message and returns null.
 */
package com.tibco.xml.schema.channel.model;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder;
import com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder;

public class SchemaModelChannel
implements ChannelComponent, SchemaModelHandler, SchemaModelSupplier, SchemaModelConsumer, SchemaModelProvider {
    /**
     * Every name-keyed method below accepts only these four names and compares them with equals. A
     * null name therefore throws NullPointerException, and any other name throws
     * IllegalArgumentException.
     */
    public static final String HANDLER_CHANNEL = "handler";
    public static final String SUPPLIER_CHANNEL = "supplier";
    public static final String CONSUMER_CHANNEL = "consumer";
    public static final String PROVIDER_CHANNEL = "provider";
    
    /**
     * This is the target of putSchema. It stays null until a put connection is made and is set
     * back to null on disconnect.
     */
    private SchemaModelHandler schemaModelHandler = null;
    /**
     * This is the target of getSchema. It is wired and cleared the same way, by the get connection
     * builder.
     */
    private SchemaModelProvider schemaModelProvider = null;
    
    
    
    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // Each of the four names returns this same object, because the class implements all four
        // interfaces. The builders cast the result to whichever interface their side needs.
        if (channelName.equals(HANDLER_CHANNEL)) return this;
        else if (channelName.equals(SUPPLIER_CHANNEL)) return this;
        else if (channelName.equals(CONSUMER_CHANNEL)) return this;
        else if (channelName.equals(PROVIDER_CHANNEL)) return this;
        else throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType(String channelName) {
        // Handler and supplier are wired by the put builder, and consumer and provider by the get
        // builder. Each builder is therefore only handed names of its own kind.
        if (channelName.equals(HANDLER_CHANNEL)) return SchemaModelPutConnectionBuilder.CHANNEL_TYPE;
        else if (channelName.equals(SUPPLIER_CHANNEL)) return SchemaModelPutConnectionBuilder.CHANNEL_TYPE;
        else if (channelName.equals(CONSUMER_CHANNEL)) return SchemaModelGetConnectionBuilder.CHANNEL_TYPE;
        else if (channelName.equals(PROVIDER_CHANNEL)) return SchemaModelGetConnectionBuilder.CHANNEL_TYPE;
        else throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channelName) {
        // The handler and provider names give 1 and the supplier and consumer names give 0, so
        // each builder's pair has one channel of each mode.
        if (channelName.equals(HANDLER_CHANNEL)) return 1;
        else if (channelName.equals(SUPPLIER_CHANNEL)) return 0;
        else if (channelName.equals(CONSUMER_CHANNEL)) return 0;
        else if (channelName.equals(PROVIDER_CHANNEL)) return 1;
        else throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        // A new array is built on every call, so a caller that changes it does not affect later
        // calls.
        return new String[] {HANDLER_CHANNEL, SUPPLIER_CHANNEL, CONSUMER_CHANNEL, PROVIDER_CHANNEL};
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelHandler#putSchema(java.lang.String, com.tibco.xml.schema.SmSchema)
     */
    public void putSchema(String expandedName, SmSchema smSchema) {
        // When no handler is connected, the schema is not stored or forwarded anywhere; only the
        // message below is printed.
        if (schemaModelHandler != null) {
            System.out.println("putSchema(namespace="+expandedName+")");
            // Only whether the schema is null is logged, never its content.
            if (smSchema != null) System.out.println("schema is good");
            else System.out.println("schema is null");
            schemaModelHandler.putSchema(expandedName, smSchema);
        }
        else System.out.println("SchemaModelHandler should be connected to SchemaModelTracer");
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(java.lang.String)
     */
    public SmSchema getSchema(String expandedName) {
        // When no provider is connected, the lookup falls through to the else branch.
        if (schemaModelProvider != null) {
            System.out.println("getSchema(namespace="+expandedName+")");
            // The provider's result is returned unchanged, whether or not it is null.
            SmSchema smSchema = schemaModelProvider.getSchema(expandedName);
            if (smSchema != null) System.out.println("schema is good");
            else System.out.println("schema is null");
            return smSchema;
        } else {
            System.out.println("SchemaModelHandler should be connected to SchemaModelTracer");
            // An unconnected channel returns the same null as a provider that found nothing, so
            // callers cannot tell the two cases apart.
            return null;
        }
    }
    
    

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelSupplier#setSchemaModelHandler(com.tibco.xml.schema.channel.SchemaModelHandler)
     */
    public void setSchemaModelHandler(SchemaModelHandler schemaModelHandler) {
        // The put builder calls this with the handler on connect and with null on disconnect.
        this.schemaModelHandler = schemaModelHandler;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
        // The get builder calls this with the provider on connect and with null on disconnect.
        this.schemaModelProvider = schemaModelProvider;
    }

}
