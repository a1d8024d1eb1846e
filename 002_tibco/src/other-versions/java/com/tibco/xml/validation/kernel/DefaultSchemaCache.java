/*
 * Caches schema models by location for the span of one document and answers lookups in three
 * tiers: the local map, then a NativeSchemaProvider, then an optional parent provider. The same
 * instance serves as the put, get and boundary channel, so a schema stored through putSchema is
 * visible to getSchema until the next startDocument or endDocument clears the map. Callers can
 * also iterate over the cached schemas or remove them directly.
 */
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
 * Basic schema model handler and provider implementation.
 */
public class DefaultSchemaCache
    implements
        DocumentBoundaryHandler, IBlackBox,
        SchemaModelConsumer, SchemaModelHandler, SchemaModelProvider
{

    public static final String CHANNEL_HANDLER = "SchemaModelHandler";
    public static final String CHANNEL_PROVIDER = "SchemaModelProvider";
    public static final String CHANNEL_BOUNDARY = "DocumentBoundaryHandler";

    /**
     * All three names return this instance. Only an exact, case-sensitive match is accepted, and a
     * null name throws NullPointerException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_PROVIDER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_BOUNDARY)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannel('" + channelName + "')");
    }

    /**
     * Each channel maps to its own connection-builder class name, while getChannelMode reports 1
     * for all three.
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_HANDLER)) {
            return "com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_PROVIDER)) {
            return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_BOUNDARY)) {
            return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannelType('" + channelName + "')");
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_PROVIDER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_BOUNDARY)) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_HANDLER,
            CHANNEL_PROVIDER,
            CHANNEL_BOUNDARY,
        };
    }

    /**
     * Clearing at both boundaries keeps one document's schemas out of the next. Only the local map
     * is cleared; the native and parent providers are left as they are.
     */
    public void startDocument() {
        schemas.clear();
    }

    public void endDocument() {
        schemas.clear();
    }

    public void setSchemaModelProvider(SchemaModelProvider arg) {
        this.parentProvider = arg;
    }

    /**
     * A location stored through putSchema is returned at once. Otherwise the native provider is
     * asked, and the parent is asked only when the native provider returns null. With no parent
     * connected, a miss in both returns null.
     */
    public SmSchema getSchema(String location) {
        SmSchema result = (SmSchema)schemas.get(location);
        if (result != null) {
            return result;
        }

        result = nativeProvider.getSchema(location);
        if (result != null) {
            return result;
        }

        if (parentProvider != null) {
            return parentProvider.getSchema(location);
        }
        else {
            return null;
        }
    }

    /**
     * When the system property com.tibco.xml.schema.dump is exactly "true", the schema may be
     * dumped for diagnostics; it is stored either way. Because of short-circuiting, getLocation is
     * called only when the property is set, so in that case a null schema throws
     * NullPointerException.
     */
    public void putSchema(String location, SmSchema schema) {
        if ("true".equals(System.getProperty("com.tibco.xml.schema.dump"))
            && "urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0" != schema.getLocation()) {
            DumpSchemaModel.dumpSchema(schema);
        }
        schemas.put(location, schema);
    }

    /**
     * The iterator runs over the live map values, so changing the map while iterating makes
     * HashMap's iterator throw ConcurrentModificationException.
     */
    public Iterator getAllSchemas() {
        return schemas.values().iterator();
    }

    /**
     * Returns the removed schema, or null when nothing was stored at that location.
     */
    public SmSchema removeSchema(String location) {
        return (SmSchema)schemas.remove(location);
    }

    // ========================================================================
    // Implementation
    // ========================================================================

    private Map schemas = new HashMap();
    private SchemaModelProvider parentProvider = null;
    /**
     * Created with the cache and never replaced, and always asked before the parent provider.
     */
    private SchemaModelProvider nativeProvider = new NativeSchemaProvider();

}
