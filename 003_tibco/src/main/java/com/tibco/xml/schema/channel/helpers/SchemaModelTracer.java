/*
 * Sits between two schema-model black boxes, printing each schema that passes through to standard
 * output and forwarding it unchanged. Every channel name resolves to this same object, so the
 * connection builders wire it both ways. Through its supplier and consumer channels it receives
 * the downstream SchemaModelHandler and the upstream SchemaModelProvider. Through its handler and
 * provider channels others call putSchema and getSchema on it. Both targets start as null, so a
 * put before wiring is dropped with a message and a get returns null.
 */
package com.tibco.xml.schema.channel.helpers;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder;
import com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder;

/**
 * SchemaModelTracer is a BlackBox which exposes SchemaModelConsumer,
 * and SchemaModelHandler channels and traces the SchemaModel data that
 * is passed between then. It can be used to aid in debugging backboxes
 * which are implementing the SchemaModel channels.
 */
public class SchemaModelTracer implements IBlackBox, SchemaModelConsumer, SchemaModelHandler, SchemaModelProvider, SchemaModelSupplier {

    public static final String CHANNEL_HANDLER = "handler";
    public static final String CHANNEL_SUPPLIER = "supplier";
    
    public static final String CHANNEL_CONSUMER = "consumer";
    public static final String CHANNEL_PROVIDER = "provider";
    
    /**
     * Any of the four names returns this object, and the caller casts it to the interface the
     * channel type expects. Names are matched with equals on channelName, so a null name throws
     * NullPointerException and an unknown one throws IllegalArgumentException.
     */
    public Object getChannel(String channelName)
    {
        if (channelName.equals(CHANNEL_HANDLER)) return this;
        else if (channelName.equals(CHANNEL_SUPPLIER)) return this;
        else if (channelName.equals(CHANNEL_CONSUMER)) return this;
        else if (channelName.equals(CHANNEL_PROVIDER)) return this;
        else throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    /**
     * Handler and supplier are paired with SchemaModelPutConnectionBuilder, and consumer and
     * provider with SchemaModelGetConnectionBuilder.
     */
    public String getChannelType(String channelName)
    {
        if (channelName.equals(CHANNEL_HANDLER)) return SchemaModelPutConnectionBuilder.CHANNEL_TYPE;
        else if (channelName.equals(CHANNEL_SUPPLIER)) return SchemaModelPutConnectionBuilder.CHANNEL_TYPE;
        else if (channelName.equals(CHANNEL_CONSUMER)) return SchemaModelGetConnectionBuilder.CHANNEL_TYPE;
        else if (channelName.equals(CHANNEL_PROVIDER)) return SchemaModelGetConnectionBuilder.CHANNEL_TYPE;
        else throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * Handler and provider, the two interfaces callers invoke on this box, return 1; supplier and
     * consumer, through which it receives its targets, return 0.
     */
    public int getChannelMode(String channelName)
    {
        if (channelName.equals(CHANNEL_HANDLER)) return 1;
        else if (channelName.equals(CHANNEL_SUPPLIER)) return 0;
        else if (channelName.equals(CHANNEL_CONSUMER)) return 0;
        else if (channelName.equals(CHANNEL_PROVIDER)) return 1;
        else throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames()
    {
        return new String[] {CHANNEL_HANDLER, CHANNEL_SUPPLIER, CHANNEL_CONSUMER, CHANNEL_PROVIDER};
    }
    
    
    /**
     * schemaModelHandler
     */
    
    public void putSchema(String namespace, SmSchema smSchema) {
        // The downstream handler must be set through the supplier channel first; otherwise the
        // schema is not forwarded.
        if (schemaHandler != null) {
            System.out.println("putSchema(namespace=" + namespace + ")");
            if (smSchema != null) {
                System.out.println("schema is good");
            } else {
                System.out.println("schema is null");
            }
            schemaHandler.putSchema(namespace, smSchema);
        } else {
            System.out.println("SchemaModelHandler should be connected to SchemaModelTracer");
        }
    }

    public SmSchema getSchema(String namespace) {
        // Without an upstream provider set through the consumer channel nothing can be looked up,
        // so null is returned.
        if (schemaProvider != null) {
            System.out.println("getSchema(namespace=" + namespace + ")");
            SmSchema rtn = schemaProvider.getSchema(namespace);
            if (rtn != null) {
                System.out.println("schema is good");
            } else {
                System.out.println("schema is null");
            }
            return rtn;
        } else {
            System.out.println("SchemaModelHandler should be connected to SchemaModelTracer");
            return null;
        }
    }
    
    public void setSchemaModelHandler(SchemaModelHandler schemaHandler) {
     this.schemaHandler = schemaHandler;
    }

    public void setSchemaModelProvider(SchemaModelProvider schemaProvider) {
        this.schemaProvider = schemaProvider;
    }
    
    private SchemaModelHandler schemaHandler = null;
    private SchemaModelProvider schemaProvider = null;
}
