/*
 * Supplies parsed schemas for a fixed set of namespace URIs by loading schema text bundled as
 * classpath resources. Each URI in s_locationMap is parsed on first request, and the result is
 * kept in a static map shared by all instances, so later calls and other instances reuse it.
 * Parsing goes through SmParseSupport with a resolver that sends references to known URIs to the
 * same bundled resources. Every schema the parse reports is also stored in a static
 * DefaultSchemaCache.
 */
package com.tibco.xml.ws.wsdl.helpers;

import com.tibco.util.Debug;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NativeSchemaProvider implements SchemaModelProvider
{
    /**
     * Shared by all instances; each parse receives it, and every parsed or reported schema is put
     * into it.
     */
    private static final DefaultSchemaCache schemaCache = new DefaultSchemaCache();

    private static final String soapEnvelope11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEnvelope_1_1_xsd.property";
    private static final String soapEncoding11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEncoding_1_1_xsd.property";
    private static final String soapEnvelope12Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEnvelope_1_2_xsd.property";
    private static final String soapEncoding12Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEncoding_1_2_xsd.property";
    private static final String soapEnvelopeCR12Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEnvelope_CR_1_2_xsd.property";
    private static final String soapEncodingCR12Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEncoding_CR_1_2_xsd.property";
    private static final String wsdl11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/wsdl_1_1_xsd.property";
    private static final String soapBinding11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soap_binding_1_1_xsd.property";
    private static final String httpBinding11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/http_binding_1_1_xsd.property";
    private static final String mimeBinding11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/mime_binding_1_1_xsd.property";
    /**
     * Maps namespace URI to resource path. It is public and mutable, so any key added to it
     * becomes loadable by getSchema and resolvable by the entity resolver.
     */
    public static HashMap s_locationMap = new HashMap();

    /**
     * Maps namespace URI to parsed schema; loadSchema reads and fills it under the class lock.
     */
    private static HashMap loadedSchemas = new HashMap();

    public SmSchema getSchema(String namespaceURI)
    {
        SmSchema rv = null;
        // Unknown namespaces return null without any parsing.
        if (s_locationMap.containsKey(namespaceURI))
        {
            rv = loadSchema(namespaceURI);
        }

        return rv;
    }

    private SmSchema loadSchema(String namespaceURI)
    {
        // Locks on the class because the cache is static, so two instances asking for the same URI
        // parse it only once.
        synchronized (NativeSchemaProvider.class)
        {
            SmSchema rv = (SmSchema) loadedSchemas.get(namespaceURI);
            if (rv == null)
            {
                String location = (String) s_locationMap.get(namespaceURI);
                rv = parseLocation(location);
                // A failed parse stores null, which the get above treats as absent, so the next
                // request parses again.
                loadedSchemas.put(namespaceURI, rv);
            }

            return rv;
        }
    }

    private SmSchema parseLocation(String location)
    {
        InputSource is = openResource(location);
        try
        {
            SmSchema rv = SmParseSupport.parseSchema(is, new SchemaEntityResolver(), ErrorThrower.INSTANCE_EAT_WARNINGS, schemaCache, new SchemaModelHandler()
            {
                {
                    bindProvider(NativeSchemaProvider.this);
                }

                private final void bindProvider(NativeSchemaProvider provider)
                {
                }

                // Each schema reported during the parse is recorded only if no entry is already
                // loaded for its namespace, and it always goes into the shared cache.
                public void putSchema(String targetNamespace, SmSchema schema)
                {
                    if (!(loadedSchemas.containsKey(targetNamespace)))
                    {
                        loadedSchemas.put(targetNamespace, schema);
                    }

                    schemaCache.putSchema(targetNamespace, schema);
                }
            }, "FULL_CONSTRAINT_CHECKS");

            schemaCache.putSchema(rv.getNamespace(), rv);
            return rv;
        }
        catch (Exception ex)
        {
            // Any parse failure is reported through Debug, and the method then returns null.
            Debug.assertException(ex);
        }
        return null;
    }

    private InputSource openResource(String location)
    {
        InputSource inputSource = null;
        try
        {
            // Falls back to the system class loader when this class has no loader of its own. A
            // missing resource leaves a null stream inside the InputSource, so the failure shows
            // up only when parsing.
            ClassLoader loader = getClass().getClassLoader();
            InputStream resourceStream = null;
            if (loader == null)
            {
                resourceStream = ClassLoader.getSystemResourceAsStream(location);
            }
            else
            {
                resourceStream = loader.getResourceAsStream(location);
            }
            inputSource = new InputSource(resourceStream);
        }
        catch (Exception ex)
        {
            Debug.assertException(ex);
        }

        return inputSource;
    }

    /**
     * Maps each of ten namespace URIs to one of the ten resource constants above.
     */
    static
    {
        s_locationMap.put("http://schemas.xmlsoap.org/wsdl/", wsdl11Location);
        s_locationMap.put("http://schemas.xmlsoap.org/wsdl/soap/", soapBinding11Location);
        s_locationMap.put("http://schemas.xmlsoap.org/wsdl/http/", httpBinding11Location);
        s_locationMap.put("http://schemas.xmlsoap.org/wsdl/mime/", mimeBinding11Location);
        s_locationMap.put("http://schemas.xmlsoap.org/soap/encoding/", soapEncoding11Location);
        s_locationMap.put("http://schemas.xmlsoap.org/soap/envelope/", soapEnvelope11Location);
        s_locationMap.put("http://www.w3.org/2002/06/soap-encoding", soapEncoding12Location);
        s_locationMap.put("http://www.w3.org/2002/06/soap-envelope", soapEnvelope12Location);
        s_locationMap.put("http://www.w3.org/2002/12/soap-encoding", soapEncodingCR12Location);
        s_locationMap.put("http://www.w3.org/2002/12/soap-envelope", soapEnvelopeCR12Location);
    }

    class SchemaEntityResolver implements EntityResolver
    {
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
        {
            InputSource inputSource = null;
            // The system identifier is matched against the namespace keys. A match is served from
            // the bundled resource; otherwise null lets the parser fall back to its default
            // resolution.
            if (s_locationMap.get(systemId) != null)
            {
                String location = (String) s_locationMap.get(systemId);
                inputSource = openResource(location);
            }

            return inputSource;
        }

    }
}
