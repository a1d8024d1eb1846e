/*
 * Serves a fixed set of built-in schemas to the channel runtime: both XML Schema namespaces and
 * their datatypes, the hasFacetAndProperty schemas, xml.xsd and two prebuilt xsi schemas. Each
 * schema is parsed from a class-path resource on first request. getSchema checks a static cache
 * first, then falls back to loadSchema, which opens the resource through resolveNamespaceEntity
 * and openResource and parses it. For the two XMLSchema namespaces, loadSchema also rewrites the
 * parsed types from the matching flavor. resolveEntity maps a system id through the same resource
 * lookup. The cache and the namespace-to-resource table are static and filled in the static
 * initializer, so every instance shares the schemas already loaded.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A SchemaModelProvider backed by XMLSchema support.  This incarnation is for Schema datatypes.
 */
public class NativeSchemaProvider implements ChannelComponent, SchemaModelProvider, NamespaceEntityResolver,
        EntityResolver {

    /**
     * The only channel name this component answers to; getChannel, getChannelType and
     * getChannelMode throw IllegalArgumentException for any other name.
     */
    public static final String CHANNEL_SCHEMA_MODEL_PROVIDER = "SchemaModelProvider";

    public static final String NATIVE_LOCATION = "com/tibco/xml/validation/nativeSchema";

    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_PROVIDER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_PROVIDER)) {
            return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_PROVIDER)) {
            return 1;
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }

    public String[] getChannelNames() {
        return new String[] {
                CHANNEL_SCHEMA_MODEL_PROVIDER
        };
    }

    /**
     * Lookup order is cache first, then a parse for any namespace listed in schemaLocations, else
     * null. The schemaCache monitor is held across the load, so two threads cannot parse at once
     * through this method.
     */
    public SmSchema getSchema(String namespaceURI) {
        synchronized (schemaCache) {
            SmSchema schema = (SmSchema)schemaCache.get(namespaceURI);
            if (schema != null) {
                return schema;
            }

            // Only keys of schemaLocations can be loaded; any other namespace, including one never
            // preloaded, yields null rather than an exception.
            if (schemaLocations.containsKey(namespaceURI)) {
                return loadSchema(namespaceURI);
            }

            return null;
        }
    }

    /**
     * Takes the instance monitor while getSchema already holds the schemaCache monitor. Java
     * monitors are reentrant, so a nested load on the same thread reacquires both without
     * blocking. The cache is checked again because a nested load may have filled this key already.
     */
    private synchronized SmSchema loadSchema(String namespaceURI) {
        // This must be reentrant, as parsing one schema may cause other schemas to be loaded...
        if (schemaCache.containsKey(namespaceURI)) {
            return (SmSchema)schemaCache.get(namespaceURI);
        }
        try {
            // The source comes from resolveNamespaceEntity with no schemaLocation hint, and the
            // second argument is this instance. A namespace missing from schemaLocations would
            // give a null source here, but getSchema only calls this for listed namespaces.
            SmSchema schema = SmParseSupport.parseSchema(resolveNamespaceEntity(namespaceURI, null), this,
                    ErrorThrower.INSTANCE_EAT_WARNINGS, "NO_EXTENDED_CHECKS");
            // For a parsed 2001 XMLSchema, the XSDL flavor is applied and the same object is
            // stored under the -datatypes key too. A later request for either key then hits the
            // cache instead of parsing the shared resource again.
            if ("http://www.w3.org/2001/XMLSchema".equals(schema.getNamespace())) {
                applyFlavor(schema, XSDL.FLAVOR);
                schemaCache.put("http://www.w3.org/2001/XMLSchema-datatypes", schema);
            } else if ("http://www.w3.org/2000/10/XMLSchema".equals(schema.getNamespace())) {
                applyFlavor(schema, XSDL20001024.FLAVOR);
                schemaCache.put("http://www.w3.org/2000/10/XMLSchema-datatypes", schema);
            }
            // The schema is stored under the namespace it declares, which need not be the key that
            // was asked for.
            schemaCache.put(schema.getNamespace(), schema);
            return schema;
        } catch (Exception e) {
            throw new RuntimeWrapException(e);
        }
    }

    public InputSource resolveNamespaceEntity(String namespaceURI, String schemaLocation) throws IOException {
        String location = (String)schemaLocations.get(namespaceURI);
        if (location == null) {
            return null;
        } else {
            return openResource(location, MYSCHEME + location);
        }
    }

    /**
     * The system id serves as both resource location and reported id. A resource that cannot be
     * found yields null instead of an exception.
     */
    public InputSource resolveEntity(String publicId, String systemId) {
        try {
		    return openResource(systemId, systemId);
        } catch (IOException ioe) {
            return null;
        }
    }

    // Helpers

    private static void applyFlavor(SmSchema schema, SmFlavor flavor) {
        // Copies value and atomic types from each flavor native type that has a value type onto
        // the schema type of the same name. Names the schema lacks are skipped.
        for (Iterator i = flavor.getNativeTypes(); i.hasNext();) {
            SmType type = (SmType)i.next();
            if (type.getValueType() != null) {
                // Component kind 0 is the same kind the strip loop below iterates, labelled there
                // as type.
                MutableType existing = (MutableType)schema.getComponent(0, type.getName());
                if (existing != null) {
                    existing.setValueType(type.getValueType());
                    existing.setAtomicType(type.getAtomicType());
                }
            }
        }

        // Strip out any types in the schema that do not exist in the flavor.
        for (Iterator j = schema.getComponents(0 /* type */); j.hasNext(); ) {
            SmType type = (SmType)j.next();
            // Removal goes through the iterator, so a type absent from the flavor is deleted from
            // the schema itself.
            if (flavor.getNativeType(type.getName()) == null) {
                j.remove();
            }
        }
    }

    private InputSource openResource(String location, String systemId) throws IOException {
        if (-1 == location.indexOf('/')) {
            location = "com/tibco/xml/rsc/" + location;
        }
        else if (location.startsWith(MYSCHEME)) {
            location = location.substring(MYSCHEME.length());
        }
        ClassLoader cl = getClass().getClassLoader();
        InputStream is = null;
        // The resource actually read carries a .property suffix, for example
        // com/tibco/xml/rsc/XMLSchema.xsd.property.
        String rscName = location + ".property";
        is = (cl == null) ? ClassLoader.getSystemResourceAsStream(rscName) : cl.getResourceAsStream(rscName);
        // A missing resource is an IOException here; resolveEntity turns it into null, while
        // loadSchema wraps it.
        if (is == null) {
            throw new IOException("couldn't load "+location);
        }
        InputSource src = new InputSource(is);
        src.setSystemId(systemId);
        return src;
    }

    // maps namespace URIs to schema resource names
    private static final String CR_SUFFIX = "-CR";
    private static final String XML_SCHEMA_RESOURCE = "com/tibco/xml/rsc/XMLSchema.xsd";
    private static final String HASFACETANDPROPERTY_RESOURCE = "com/tibco/xml/rsc/XMLSchema-hasFacetAndProperty.xsd";
    /**
     * Prefix that resolveNamespaceEntity adds to system ids and that openResource strips again.
     */
    public static final String MYSCHEME = "myscheme:///";

    /**
     * Shared by all instances. getSchema reads it under its own monitor, and loadSchema writes to
     * it inside that same monitor.
     */
    private static final Map schemaCache = new HashMap();
    private static final Map schemaLocations = new HashMap();

    static {
        // Both keys share one resource, so whichever is requested first parses it and caches the
        // schema under both.
        schemaLocations.put("http://www.w3.org/2001/XMLSchema", XML_SCHEMA_RESOURCE);
        schemaLocations.put("http://www.w3.org/2001/XMLSchema-datatypes", XML_SCHEMA_RESOURCE);
        // Resource names for the 2000/10 drafts end in -CR, for example
        // com/tibco/xml/rsc/XMLSchema.xsd-CR, read as XMLSchema.xsd-CR.property.
        schemaLocations.put("http://www.w3.org/2000/10/XMLSchema", XML_SCHEMA_RESOURCE + CR_SUFFIX);
        schemaLocations.put("http://www.w3.org/2000/10/XMLSchema-datatypes", XML_SCHEMA_RESOURCE + CR_SUFFIX);

        schemaLocations.put("http://www.w3.org/2001/XMLSchema-hasFacetAndProperty",
                HASFACETANDPROPERTY_RESOURCE);
        schemaLocations.put("http://www.w3.org/2000/10/XMLSchema-hasFacetAndProperty",
                HASFACETANDPROPERTY_RESOURCE + CR_SUFFIX);

        // The xsi schemas are prebuilt objects placed straight into the cache; they have no
        // resource entry and are never parsed.
        schemaCache.put("http://www.w3.org/2001/XMLSchema-instance", XSDL.XSI_SCHEMA);
        schemaCache.put("http://www.w3.org/2000/10/XMLSchema-instance", XSDL20001024.XSI_SCHEMA);

        schemaLocations.put("http://www.w3.org/XML/1998/namespace", "com/tibco/xml/rsc/xml.xsd");
    }
}
