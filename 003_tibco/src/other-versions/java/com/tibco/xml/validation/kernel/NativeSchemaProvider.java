package com.tibco.xml.validation.kernel;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.runtime.IBlackBox;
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
 * A schema model provider for native schemas.
 */
public class NativeSchemaProvider implements IBlackBox, NamespaceEntityResolver, SchemaModelProvider, EntityResolver {

    static public final String CHANNEL_SCHEMA_MODEL_PROVIDER = "SchemaModelProvider";

    /**
     * The resource path within the classloader.
     */
    public static final String NATIVE_LOCATION = "com/tibco/xml/validation/nativeSchema";


// -------------------------------------------------------------------------
// INITIALIZATION
// -------------------------------------------------------------------------

    /**
     * Our set of schemas.
     */
    private static final Map schemaCache = new HashMap();
    /**
     * Namespace to resource path; a namespace with neither an entry here nor a seeded cache entry
     * gets null from getSchema.
     */
    private static final Map locationMap = new HashMap();

    static {
        // Locations of the xs and xsdl datatype schemas.
        String schemaPath = "com/tibco/xml/rsc/XMLSchema.xsd";
        // The 2000/10 entries use the same path with a -CR suffix, for example
        // com/tibco/xml/rsc/XMLSchema.xsd-CR; each schema namespace and its datatypes namespace
        // share one resource.
        String xsd2000 = schemaPath+"-CR";
        locationMap.put("http://www.w3.org/2001/XMLSchema", schemaPath);
        locationMap.put("http://www.w3.org/2001/XMLSchema-datatypes", schemaPath);
        locationMap.put("http://www.w3.org/2000/10/XMLSchema", xsd2000);
        locationMap.put("http://www.w3.org/2000/10/XMLSchema-datatypes", xsd2000);

        String hasFacetPath = "com/tibco/xml/rsc/XMLSchema-hasFacetAndProperty.xsd";
        locationMap.put("http://www.w3.org/2001/XMLSchema-hasFacetAndProperty", hasFacetPath);
        String xxx2000 = hasFacetPath+"-CR";
        locationMap.put("http://www.w3.org/2000/10/XMLSchema-hasFacetAndProperty", xxx2000);

        // The XSI schemas are prebuilt objects, so getSchema returns them from the cache without
        // any parsing.
        schemaCache.put("http://www.w3.org/2001/XMLSchema-instance", XSDL.XSI_SCHEMA);
        schemaCache.put("http://www.w3.org/2000/10/XMLSchema-instance", XSDL20001024.XSI_SCHEMA);

        // schemaPath is reused for the xml namespace schema after the datatypes entries have
        // already been stored with its earlier value.
        schemaPath = "com/tibco/xml/rsc/xml.xsd";
        locationMap.put("http://www.w3.org/XML/1998/namespace", schemaPath);
    }


// -------------------------------------------------------------------------
// IBLACKBOX
// -------------------------------------------------------------------------

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String channelName) {
        // The single channel; any other name throws IllegalArgumentException.
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_PROVIDER)) return this;
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_PROVIDER)) {
            return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_PROVIDER)) return 1;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_SCHEMA_MODEL_PROVIDER };
    }


// -------------------------------------------------------------------------
// SCHEMAMODELPROVIDER.GET
// -------------------------------------------------------------------------

    /**
     * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(java.lang.String)
     */
    public SmSchema getSchema(String namespaceURI) {
        // The fast path reads the cache without locking; only a namespace present in locationMap
        // takes the lock and may parse.
        SmSchema ret = (SmSchema) schemaCache.get(namespaceURI);
        if (ret != null) return ret;
        if (locationMap.containsKey(namespaceURI)) {
            // Locking on the class rather than the instance matches the static maps, so two
            // instances cannot parse schemas at the same time.
            synchronized (NativeSchemaProvider.class) {
                return loadSchema(namespaceURI);
            }
        }
        return null;
    }

    private SmSchema loadSchema(String namespaceURI) {
        // Checked again under the lock because another thread may have parsed and cached the
        // schema between the unlocked lookup and taking the lock.
        if (schemaCache.containsKey(namespaceURI)) {
            return (SmSchema) schemaCache.get(namespaceURI);
        }
        try {
            // Warnings are swallowed by the error thrower; errors, parse failures and a missing
            // resource all surface as RuntimeWrapException below.
            SmSchema ret = SmParseSupport.parseSchema(
                    resolveNamespaceEntity(namespaceURI, null),
                    this, ErrorThrower.INSTANCE_EAT_WARNINGS, "NO_EXTENDED_CHECKS");
            // Decided by the namespace the parsed schema declares, not the requested key: when it
            // is the 2001 schema namespace, atomic types are patched in and the schema is also
            // cached under the datatypes key, so a later request for either key hits the cache.
            if ("http://www.w3.org/2001/XMLSchema".equals(ret.getNamespace())) {
                // Bring atomic types in-line.
                applyFlavor(ret,XSDL.FLAVOR);
                schemaCache.put("http://www.w3.org/2001/XMLSchema-datatypes", ret);
            } else if ("http://www.w3.org/2000/10/XMLSchema".equals(ret.getNamespace())) {
                applyFlavor(ret,XSDL20001024.FLAVOR);
                schemaCache.put("http://www.w3.org/2000/10/XMLSchema-datatypes", ret);
            }
            schemaCache.put(ret.getNamespace(), ret);
            return ret;
        } catch (Exception ex) {
            throw new RuntimeWrapException(ex);
        }
    }


// -------------------------------------------------------------------------
// NAMESPACEENTITYRESOLVER
// -------------------------------------------------------------------------

    /**
     * @see com.tibco.xml.schema.NamespaceEntityResolver#resolveNamespaceEntity(java.lang.String, java.lang.String)
     */
    public InputSource resolveNamespaceEntity(String uri, String baseURI) throws IOException {
        Object val = locationMap.get(uri);
        if (val == null) return null;
        String path = (String) val;
        return openResource(path, MYSCHEME+path);
    }


// -------------------------------------------------------------------------
// SAX ENTITYRESOLVER
// -------------------------------------------------------------------------

    /**
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
     */
    public InputSource resolveEntity(String publicID, String systemID) {
        try {
            return openResource(systemID, systemID);
        } catch (IOException ex) {
            // Not a native resource: leave it unresolved.
        }
        return null;
    }


// -------------------------------------------------------------------------
// PRIVATE STUFF
// -------------------------------------------------------------------------

    /**
     * Make the types in the schema wrap the atomic types in the flavor.
     */
    private static void applyFlavor(SmSchema schema, SmFlavor flavor) {
        // For all the atomic types in the source schema, make the
        // types based on atomic be that real atomic type.
        for (Iterator iter = flavor.getNativeTypes(); iter.hasNext(); ) {
            SmType type = (SmType) iter.next();
            // Only native types with a value type are patched; the same-named component of kind 0
            // in the schema receives the flavor's value and atomic types.
            if (type.getValueType() != null) {
                MutableType dest = (MutableType)schema.getComponent(0, type.getName());
                // if the data-file contains the type, patch it. Otherwise skip it.
                if (dest != null) {
                    dest.setValueType(type.getValueType());
                    dest.setAtomicType(type.getAtomicType());
                }
            }
        }
        // Make sure there aren't any other types floating around
        for (Iterator iter = schema.getComponents(0); iter.hasNext(); ) {
            // Second pass: each kind-0 component whose name has no native type in the flavor is
            // removed through the iterator, so afterwards every remaining one is backed by the
            // flavor.
            SmType type = (SmType) iter.next();
            if (flavor.getNativeType(type.getName()) == null) iter.remove();
        }
    }

    /**
     * Prefix for the system ids of bundled resources; openResource strips it to recover the
     * resource path.
     */
    public static final String MYSCHEME = "myscheme:///";


    private InputSource openResource(String resourcePath, String systemID) throws IOException {
        // A name without a slash is taken from the shared resource directory;
        // a myscheme:/// system id is turned back into its resource path.
        if (-1 == resourcePath.indexOf('/')) {
            // For example, "xml.xsd" becomes com/tibco/xml/rsc/xml.xsd.
            resourcePath = "com/tibco/xml/rsc/"+resourcePath;
        } else if (resourcePath.startsWith(MYSCHEME)) {
            resourcePath = resourcePath.substring(MYSCHEME.length());
        }

        ClassLoader loader = getClass().getClassLoader();
        // The resource actually read is the path plus ".property": com/tibco/xml/rsc/xml.xsd is
        // loaded from com/tibco/xml/rsc/xml.xsd.property.
        String propResPath = resourcePath+".property";
        // A null class loader stands for the bootstrap loader, so the system class loader is asked
        // instead.
        InputStream jricStream =
            null == loader
            ? ClassLoader.getSystemResourceAsStream(propResPath)
            : loader.getResourceAsStream(propResPath);
        // A missing resource is an IOException, which resolveEntity turns into a null result and
        // loadSchema into a RuntimeWrapException.
        if (null == jricStream) {
            throw new IOException("couldn't load "+resourcePath);
        }
        InputSource ret = new InputSource(jricStream);
        // The caller's system id is attached so the parser has a base for relative references
        // inside this resource.
        ret.setSystemId(systemID);
        return ret;
    }

}
