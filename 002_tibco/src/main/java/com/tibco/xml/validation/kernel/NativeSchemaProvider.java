/*
 * Supplies parsed schemas for a fixed set of W3C namespaces from resources on the class path.
 * getSchema answers from a static cache shared by every instance. For a namespace listed in the
 * static location map, it instead parses the mapped resource under a class-wide lock through
 * loadSchema. Parsing reads the resource through resolveNamespaceEntity and openResource, and
 * entities the parser asks for come back through resolveEntity, which opens them with the same
 * openResource logic. After the two XML Schema namespaces are parsed, applyFlavor copies value and
 * atomic types from the matching flavor onto the schema's types and drops the types the flavor
 * lacks, and then the result is cached.
 */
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
 * A service that supplies a set of native schemas with fixups applied.
 */
public class NativeSchemaProvider implements IBlackBox
                                           , NamespaceEntityResolver
                                           , SchemaModelProvider
                                           , EntityResolver
{

    // /////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////
    public static final String CHANNEL_SCHEMA_MODEL_PROVIDER = "SchemaModelProvider";
    /**
     * Prefix put in front of resource paths to form system ids; openResource strips it again, so a
     * system id built from it opens the same class path resource.
     */
    public static final String MYSCHEME = "myscheme:///";
    public static final String NATIVE_LOCATION = "com/tibco/xml/validation/nativeSchema";

    // /////////////////////////////////////////////////////////////////////////
    // Members
    // /////////////////////////////////////////////////////////////////////////
    private static final Map schemaCache = new HashMap();
    /**
     * Maps a namespace URI to a class path resource path, filled by the static block below;
     * openResource appends ".property" to that path before loading it.
     */
    private static final Map locationMap = new HashMap();
    static
    {
        String strXMLSchema =
            "com/tibco/xml/rsc/XMLSchema.xsd";
        // The 2000/10 namespaces map to the same path with "-CR" appended, e.g.
        // "com/tibco/xml/rsc/XMLSchema.xsd-CR", which is finally opened as
        // "com/tibco/xml/rsc/XMLSchema.xsd-CR.property".
        String strXMLSchemaCR =
            strXMLSchema + "-CR";

        // A namespace and its -datatypes companion point at one resource, and loadSchema caches
        // the parsed result under both keys, so whichever is asked for second is a cache hit.
        locationMap.put("http://www.w3.org/2001/XMLSchema",
                        strXMLSchema);
        locationMap.put("http://www.w3.org/2001/XMLSchema-datatypes",
                        strXMLSchema);

        locationMap.put("http://www.w3.org/2000/10/XMLSchema",
                        strXMLSchemaCR);
        locationMap.put("http://www.w3.org/2000/10/XMLSchema-datatypes",
                        strXMLSchemaCR);

        String strXMLSchemaHF =
            "com/tibco/xml/rsc/XMLSchema-hasFacetAndProperty.xsd";
        locationMap.put("http://www.w3.org/2001/XMLSchema-hasFacetAndProperty",
                        strXMLSchemaHF);
        locationMap.put("http://www.w3.org/2000/10/XMLSchema-hasFacetAndProperty",
                        strXMLSchemaHF + "-CR");

        // The two schema-instance namespaces are put straight into the cache with ready-made
        // schemas and have no location entry, so getSchema returns them from its quick check and
        // never parses them.
        schemaCache.put("http://www.w3.org/2001/XMLSchema-instance", XSDL.XSI_SCHEMA);
        schemaCache.put("http://www.w3.org/2000/10/XMLSchema-instance", XSDL20001024.XSI_SCHEMA);
        locationMap.put("http://www.w3.org/XML/1998/namespace","com/tibco/xml/rsc/xml.xsd");
    }


    // /////////////////////////////////////////////////////////////////////////
    // Ctor
    // /////////////////////////////////////////////////////////////////////////
    public NativeSchemaProvider()
    {
    }

    // /////////////////////////////////////////////////////////////////////////
    // IBlackBox
    // /////////////////////////////////////////////////////////////////////////
    /** From {@link IBlackBox#getChannel(String)} */
    public Object getChannel(String channel)
    {
        // Only the schema model provider channel is offered; any other name, including one
        // differing only in case, raises IllegalArgumentException, and a null name throws
        // NullPointerException from equals.
        if (       channel.equals(CHANNEL_SCHEMA_MODEL_PROVIDER))
        {
            return this;
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannel('"
                                               + channel + "')");
        }
    }

    /** From {@link IBlackBox#getChannelType(String)} */
    public String getChannelType(String channel)
    {
        if (       channel.equals(CHANNEL_SCHEMA_MODEL_PROVIDER))
        {
            return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannelType('"
                                               + channel + "')");
        }
    }
    /** From {@link IBlackBox#getChannelMode(String)} */
    public int getChannelMode(String channel)
    {
        if (       channel.equals(CHANNEL_SCHEMA_MODEL_PROVIDER))
        {
            return 1;
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                                               + ".getChannelMode('"
                                               + channel + "')");
        }
    }
    /** From {@link IBlackBox#getChannelNames()} */
    public String[] getChannelNames()
    {
        return new String[] {
            CHANNEL_SCHEMA_MODEL_PROVIDER
        };
    }

    // /////////////////////////////////////////////////////////////////////////
    // SchemaModelProvider, NamespaceEntityResolver
    // /////////////////////////////////////////////////////////////////////////
    /** From {@link SchemaModelProvider#getSchema(String)} */
    public SmSchema getSchema(String namespace)
    {
        // Quick check
        SmSchema sch = (SmSchema) schemaCache.get(namespace);
        // The cache is read here without the lock; a miss for a namespace with a location is
        // checked again inside loadSchema under the lock, so two threads asking at once parse the
        // resource only once.
        if (null != sch)
        {
            return sch;
        }

        // Is there a known location?
        if (locationMap.containsKey(namespace))
        {
            // The lock is on the class object rather than the instance because the cache and the
            // location map are static and shared by all instances.
            synchronized (NativeSchemaProvider.class)
            {
                return loadSchema(namespace);
            }
        }
        else
        {
            // A namespace found in neither map, null included, gives null, so the caller sees no
            // schema rather than an exception.
            return null;
        }
    }

    /** Load and/or retrieve a cached copy of the SmSchema registered
     *  under the namespace, using the path recorded for the namespace.
     * 
     *  @param namespace namespace of the SmSchema required
     *  @return the loaded (or cached) SmSchema. */
    private SmSchema loadSchema(String namespace)
    {
        // If cached return
        if (schemaCache.containsKey(namespace))
        {
            // Check again under the lock, since another thread may have loaded this namespace
            // while the caller waited.
            return (SmSchema) schemaCache.get(namespace);
        }

        // Any failure in resolving or parsing, including the IOException for a missing resource,
        // is rethrown unchecked as RuntimeWrapException; nothing is cached on failure, so a later
        // call tries again.
        try
        {
            // Load
            SmSchema result = SmParseSupport.parseSchema
                (resolveNamespaceEntity(namespace, null),
                 this,
                 ErrorThrower.INSTANCE_EAT_WARNINGS,
                 "NO_EXTENDED_CHECKS");

            // Apply Fixups
            if ("http://www.w3.org/2001/XMLSchema".equals(result.getNamespace()))
            {
                // The 2001 schema's types are fixed against its flavor, and the schema is also
                // stored under the datatypes namespace, since both namespaces load the same
                // resource.
                applyFlavor(result, XSDL.FLAVOR);
                schemaCache.put("http://www.w3.org/2001/XMLSchema-datatypes", result);
            }
            else if ("http://www.w3.org/2000/10/XMLSchema".equals(result.getNamespace()))
            {
                // Same fixup for the 2000/10 schema, stored under its own datatypes namespace as
                // well.
                applyFlavor(result, XSDL20001024.FLAVOR);
                schemaCache.put("http://www.w3.org/2000/10/XMLSchema-datatypes", result);
            }

            // Cache
            schemaCache.put(result.getNamespace(), result);
            // The result was cached under the namespace that the parsed schema declares, not the
            // one requested; for a -datatypes request, the explicit puts above cover the requested
            // key.
            return result;
        }
        catch (Exception ex)
        {
            throw new RuntimeWrapException(ex);
        }
    }

    /** From {@link NamespaceEntityResolver#resolveNamespaceEntity(String, String)}*/
    public InputSource resolveNamespaceEntity(String namespace, String location) throws IOException
    {
        // Only mapped namespaces resolve, and the location argument plays no part; an unmapped
        // namespace yields null instead of an exception.
        String resource = (String)locationMap.get(namespace);
        if (null == resource)
        {
            return null;
        }
        else
        {
            final String systemId = MYSCHEME + resource;
            return openResource(resource, systemId);
        }
   }

    // /////////////////////////////////////////////////////////////////////////
    // EntityResolver
    // /////////////////////////////////////////////////////////////////////////
    public InputSource resolveEntity(String publicId, String systemId)
    {
        try
        {
            return openResource(systemId, systemId);
        }
        catch (IOException ex)
        {
            return null;
        }
    }

    
    // /////////////////////////////////////////////////////////////////////////
    // Private
    // /////////////////////////////////////////////////////////////////////////
    private static void applyFlavor(SmSchema result, SmFlavor result_f)
    {
        // For each native type of the flavor that has a value type, the schema's type with the
        // same name (looked up as component kind 0) takes over the flavor's value type and atomic
        // type; names the schema does not contain are skipped.
        for (Iterator nti = result_f.getNativeTypes(); nti.hasNext();)
        {
            SmType nt = (SmType) nti.next();
            if (null != nt.getValueType())
            {
                MutableType intrinsic =
                    (MutableType)result.getComponent(0,
                                                     nt.getName());
                if (null != intrinsic)
                {
                    intrinsic.setValueType(nt.getValueType());
                    intrinsic.setAtomicType(nt.getAtomicType());
                }
            }
        }

        // Drop the types that are not native to the flavor.
        for (Iterator ti = result.getComponents(0); ti.hasNext();)
        {
            SmType t = (SmType) ti.next();
            if (null == result_f.getNativeType(t.getName()))
            {
                ti.remove();
            }
        }
    }

    /** From whence can we get the InputStream?
     *  @param resource the resource to be opened
     *  @param systemId the location to record in the InputSource
     *  @return InputSource holding the InputStream to the resource
     *  @throws IOException opening or locating the resource. */
    private InputSource openResource(String resource, final String systemId) throws IOException
    {
        // Path or file?
        if (-1 == resource.indexOf('/'))
        {
            resource = "com/tibco/xml/rsc/" + resource;
        }
        else if (resource.startsWith(MYSCHEME))
        {
            resource = resource.substring(MYSCHEME.length());
        }
        // Open it
        ClassLoader classLoader = this.getClass().getClassLoader();
        // Every lookup appends ".property", so "com/tibco/xml/rsc/XMLSchema.xsd" is read from
        // "com/tibco/xml/rsc/XMLSchema.xsd.property"; the system loader is used when
        // getClassLoader returns null, as it does for bootstrap-loaded classes.
        final String propFile = resource + ".property";
        InputStream is = (classLoader == null) ?
            ClassLoader.getSystemResourceAsStream( propFile )
            : classLoader.getResourceAsStream( propFile );

        if (null == is)
        {
            // The message names the path before the ".property" suffix was added.
            throw new IOException("couldn't load "+resource);
        }
        InputSource resourceSource = new InputSource(is);
        resourceSource.setSystemId(systemId);
        return resourceSource;
    }
}
