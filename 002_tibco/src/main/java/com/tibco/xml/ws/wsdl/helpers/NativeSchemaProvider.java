/*
 * Supplies the bundled WSDL 1.1 binding schemas and SOAP envelope and encoding schemas by parsing
 * classpath resources on request and keeping the results in process-wide static maps. getSchema
 * accepts only the system ids registered in s_locationMap. loadSchema parses a location under a
 * lock on the class and reuses the stored result on later calls. While parsing,
 * SchemaLocationResolver sends any import or include whose system id is in the same map to its
 * bundled resource. Every schema the parser reports is recorded both in schemas and in the shared
 * schemaCache, so later parses can reuse earlier ones.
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

/**
 * Responsible for acquiring all the built in schemas required for wsdl.
 *
 */
public class NativeSchemaProvider implements SchemaModelProvider {

    /**
     * Static, so every instance and every parse shares one cache; parseSchema adds each top-level
     * schema and each schema reported through the handler, keyed by namespace.
     */
    private static final DefaultSchemaCache schemaCache = new DefaultSchemaCache();

    // The native schemas are bundled as property resources.
    private static final String soapEnvelope11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEnvelope_1_1_xsd.property";
    private static final String soapEncoding11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEncoding_1_1_xsd.property";
    private static final String soapEnvelope12Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEnvelope_1_2_xsd.property";
    private static final String soapEncoding12Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEncoding_1_2_xsd.property";
    private static final String soapEnvelopeCR12Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEnvelope_CR_1_2_xsd.property";
    private static final String soapEncodingCR12Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soapEncoding_CR_1_2_xsd.property";

    /**
     * Resource paths for the WSDL schema and its SOAP, HTTP and MIME binding extensions; like the
     * SOAP paths above, each is reached only through s_locationMap.
     */
    private static final String wsdl11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/wsdl_1_1_xsd.property";
    private static final String soapBinding11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/soap_binding_1_1_xsd.property";
    private static final String httpBinding11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/http_binding_1_1_xsd.property";
    private static final String mimeBinding11Location = "com/tibco/xml/ws/wsdl/helpers/schemas/mime_binding_1_1_xsd.property";

    /**
     * Returns null for any location not registered in s_locationMap without touching the
     * classpath; registered ones go through the cached load.
     */
    public SmSchema getSchema(String location) {
        SmSchema schema = null;
        if (s_locationMap.containsKey(location)) {
            schema = loadSchema(location);
        }
        return schema;
    }

    private SmSchema loadSchema(String location) {
        // Locking on the class guards the static schemas map, which all instances share; the
        // parse, including the handler's writes to schemas, runs inside this lock.
        synchronized (NativeSchemaProvider.class) {
            SmSchema schema = (SmSchema)schemas.get(location);
            // A failed parse stores null, so this check makes a later call parse again rather than
            // keep the failure.
            if (schema == null) {
                // The map turns the system id into its classpath resource path; the result is
                // stored under the system id, not under the schema's namespace.
                schema = parseSchema((String)s_locationMap.get(location));
                schemas.put(location, schema);
            }
            return schema;
        }
    }

    private SmSchema parseSchema(String location) {
        InputSource inputSource = openLocation(location);
        try {
            // Parses with the bundled-resource resolver, an error handler that drops warnings, the
            // shared cache and full constraint checks.
            SmSchema schema = SmParseSupport.parseSchema(inputSource,
                                                         new SchemaLocationResolver(),
                                                         ErrorThrower.INSTANCE_EAT_WARNINGS,
                                                         schemaCache,
                                                         new SchemaModelHandler() {
                                                             public void putSchema(String namespace, SmSchema schema) {
                                                                 // Keeps the first schema seen for a namespace in
                                                                 // schemas, while schemaCache is always overwritten
                                                                 // with the latest one.
                                                                 if (!schemas.containsKey(namespace)) {
                                                                     schemas.put(namespace, schema);
                                                                 }
                                                                 schemaCache.putSchema(namespace, schema);
                                                             }
                                                         },
                                                         "FULL_CONSTRAINT_CHECKS");
            // Also registers the top-level schema under its own namespace so that later parses
            // which import it can find it in the cache.
            schemaCache.putSchema(schema.getNamespace(), schema);
            return schema;
        } catch (Exception e) {
            // Any parse or resource error is reported through Debug and becomes a null result
            // instead of reaching the caller.
            Debug.assertException(e);
            return null;
        }
    }

    private InputSource openLocation(String location) {
        try {
            ClassLoader cl = getClass().getClassLoader();
            InputStream is = null;
            // A null class loader means the class came from the bootstrap loader, so the system
            // class loader is asked for the resource instead.
            if (cl == null) {
                is = ClassLoader.getSystemResourceAsStream(location);
            } else {
                is = cl.getResourceAsStream(location);
            }
            // A missing resource gives a null stream, which is still wrapped in an InputSource
            // here.
            return new InputSource(is);
        } catch (Exception e) {
            Debug.assertException(e);
            return null;
        }
    }

    class SchemaLocationResolver implements EntityResolver {
        // Resolves known system ids to the bundled native schemas.
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
            // Only system ids registered in s_locationMap are redirected to bundled resources;
            // returning null leaves any other id to the parser's default resolution.
            if (s_locationMap.get(systemId) != null) {
                return openLocation((String)s_locationMap.get(systemId));
            }
            return null;
        }
    }

    // Maps system ids to resource locations
    public static HashMap/* <String systemid, String location> */s_locationMap = new HashMap();
    static {
        // Each key is a namespace URI used as a system id and maps to its bundled resource;
        // NativeSmNamespaceProvider registers the same ten ids.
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

    /**
     * Keyed by system id from loadSchema and by namespace from the parse handler; both writers run
     * under the class lock held in loadSchema.
     */
    private static HashMap schemas = new HashMap();
}
