/*
 * Supplies parsed schemas for two namespaces, saf and xpl, reading each one from a classpath
 * resource the first time it is needed. Both schemas are held in static fields, so all instances
 * share one copy. A request for either namespace loads whichever of the two is still missing.
 */
package com.tibco.xml.validation.scripting;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.parse.SmParseSupport;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ScriptingAdjunctSchemaCache implements SchemaModelProvider {

    /**
     * Stays null until loadSchemas sets it, and is shared by every instance of the class.
     */
    private static SmSchema safSchema = null;
    private static SmSchema xplSchema = null;

    /*
     * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(java.lang.String)
     */
    public SmSchema getSchema(String namespace) {
        // Any other namespace, including null, yields null without loading anything.
        if ("http://www.schema-adjuncts.org/namespaces/2001/07/saf".equals(namespace)) {
            if (safSchema == null) {
                // Loads both schemas, not only the one asked for, because loadSchemas fills every
                // field that is still null.
                loadSchemas();
            }
            return safSchema;
        } else if ("http://www.tibco.com/namespaces/xpl".equals(namespace)) {
            if (xplSchema == null) {
                loadSchemas();
            }
            return xplSchema;
        } else {
            return null;
        }
    }

    private synchronized void loadSchemas() {
        if (safSchema == null) {
            safSchema = loadSchema("saf.xsd");
        }
        if (xplSchema == null) {
            xplSchema = loadSchema("xpl.xsd");
        }
    }


    /**
     * Loads a schema that can be found in the resources folder of the jar.
     *
     * @param name The name of the schema, without the path to the schema
     * @return the loaded SmSchema
     */
    private SmSchema loadSchema(String name) {
        // For name saf.xsd the path becomes com/tibco/xml/rsc/saf.xsd.property, and the system id
        // is that path prefixed with myresources-scheme:.
        String path = "com/tibco/xml/rsc/"+name+".property";
        ClassLoader cl = getClass().getClassLoader();
        // A null class loader means the class came from the bootstrap loader, so the system class
        // loader is asked instead.
        InputStream schemaStream =
            cl == null ?
            ClassLoader.getSystemResourceAsStream(path) :
            cl.getResourceAsStream(path);
        // A missing resource, or a parse failure below, becomes a RuntimeException. The static
        // field then stays null, and the next getSchema call tries again.
        if (schemaStream == null) {
            throw new RuntimeException("couldn't load "+path);
        }
        InputSource schemaSource = new InputSource(schemaStream);
        schemaSource.setSystemId("myresources-scheme:"+path);

        try {
            return SmParseSupport.parseSchema(schemaSource,
                "FULL_CONSTRAINT_CHECKS");
        } catch (SAXException e) {
            throw new RuntimeException(e.getMessage());
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
