package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.DumpSchemaModel;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A black-box implementation of SchemaModelConsumer and SchemaModelHandler.<p>
 * Both channel implementations are connected to the same schema container.
 * This schema container should be installed in both the SCHEMA_PROVIDER and SCHEMA_HANDLER
 * slots of every instance of the pipeline within which this is installed. <p>
 * It should also be registered with the document boundary so that each document starts
 * with a fresh map of schemas.
 */
public class DefaultSchemaCache 
    implements DocumentBoundaryHandler,
               IBlackBox,
               SchemaModelConsumer,
               SchemaModelHandler,
               SchemaModelProvider
{
	/**
	 * The name for the channel of type: SchemaModelHandler.  
	 */
	public static final String CHANNEL_HANDLER = "SchemaModelHandler";
	/**
	 * The name for the channel of type: SchemaModelProvider.  
	 */
	public static final String CHANNEL_PROVIDER = "SchemaModelProvider";
	/**
	 * The name for the channel of type: DocumentBoundaryHandler.  
	 */
	public static final String CHANNEL_BOUNDARY = "DocumentBoundaryHandler";

    /**
     * implementation of IBlackBox.getChannel.
     */
    public Object getChannel(String id) {
        // All three channels are this same object, so schemas written through the handler channel
        // are read back through the provider channel.
        if (id.equals(CHANNEL_HANDLER)) return this;
        if (id.equals(CHANNEL_PROVIDER)) return this;
        if (id.equals(CHANNEL_BOUNDARY)) return this;
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannel('" + id + "')");
    }

    /**
     * implementation of IBlackBox.getChannelType.
     */
    public String getChannelType(String id) {
        if (id.equals(CHANNEL_HANDLER))
            return "com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder";
        if (id.equals(CHANNEL_PROVIDER))
            return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
        if (id.equals(CHANNEL_BOUNDARY))
            return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannelType('" + id + "')");
    }

    /**
     * implementation of IBlackBox.getChannelMode.
     */
    public int getChannelMode(String id) {
        if (id.equals(CHANNEL_HANDLER)) 
        	return 1;
        if (id.equals(CHANNEL_PROVIDER))        
        	return 1;
        if (id.equals(CHANNEL_BOUNDARY))        
        	return 1;
        throw new IllegalArgumentException(
            getClass().getName() + ".getChannelMode('" + id + "')");
    }

    /**
     * implementation of IBlackBox.getChannelNames.
     */
    public String[] getChannelNames() {
      return new String[] {
        CHANNEL_HANDLER,
        CHANNEL_PROVIDER,
        CHANNEL_BOUNDARY,
      };
    }

    public void startDocument() {
        // Clearing at both boundaries gives each document a fresh map. Schemas found through the
        // native or upstream providers are not held here, so they are unaffected.
        schemas.clear();
    }

    public void endDocument() {
        schemas.clear();
    }

    /**
     * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        this.upstreamProvider = provider;
    }

    /**
     * Lookup order is this document's map, then nativeProvider, then upstreamProvider if
     * connected; the result is null when none has the schema.
     */
    public SmSchema getSchema(String location) {
        SmSchema schema = (SmSchema)schemas.get(location);
        if (schema != null) return schema;
        // nativeProvider is consulted before the upstream provider, so a schema it returns shadows
        // an upstream one for the same location.
        schema = nativeProvider.getSchema(location);

        if (schema != null) return schema;
        if (upstreamProvider != null)
            return upstreamProvider.getSchema(location);
        else
            return null;      
    }

    public void putSchema(String location, SmSchema schema) {
    	
    	// export the schema if the system property com.tibco.xml.schema.dump=true
    	if ("true".equals(System.getProperty("com.tibco.xml.schema.dump"))
    			&& schema.getLocation() != "urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0"
    			)
    	{
    		DumpSchemaModel.dumpSchema(schema);
    	}
        // Replaces any schema already stored for this location in the current document.
        schemas.put(location,schema);
    }

    public SmSchema removeSchema(String location)
    {
    	// Returns the removed schema, or null if none was stored under this location.
    	return (SmSchema) schemas.remove(location);
    }

	public Iterator getAllSchemas() {
		// The iterator is a view of the live map. A put, remove or boundary clear during iteration
		// may make it throw ConcurrentModificationException.
		return schemas.values().iterator();
	}

    private Map schemas = new HashMap();
    private SchemaModelProvider upstreamProvider = null;
    private SchemaModelProvider nativeProvider = new NativeSchemaProvider();
}
