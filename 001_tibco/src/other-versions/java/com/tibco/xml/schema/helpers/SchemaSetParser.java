/*
 * Parses a schema, together with the schemas it pulls in, using NewSchemaParserImpl. The parser is
 * given this class as both its schema provider and its schema handler, so every schema it produces
 * is stored in one namespace-keyed map and served back from it. The filled instance is returned as
 * the provider.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SchemaSetParser implements SchemaModelHandler, SchemaModelProvider{
	/**
	 * A later putSchema for the same namespace replaces the earlier schema.
	 */
	private final Map schemasByNamespace = new HashMap();

	public static SchemaModelProvider parseSchema(InputSource is, EntityResolver eResolver) throws SAXException, IOException {
		SchemaSetParser handler = new SchemaSetParser();
		NewSchemaParserImpl parser = new NewSchemaParserImpl();
		parser.setEntityResolver(eResolver);
        parser.setSchemaModelProvider(handler);
        parser.setSchemaModelHandler(handler);
		parser.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        // The return value is not kept. The schemas are read back through the handler.
        parser.parseSchema(is, null);
        
        return handler;  //now holds the parsed schemas
	}

    /**
     * @see SchemaModelProvider#getSchema(String)
     */
    public SmSchema getSchema(String namespaceURI){
        // Returns null for a namespace that was never stored.
        return (SmSchema)schemasByNamespace.get(namespaceURI);
    }

    /**
     * @see SchemaModelHandler#putSchema(String, SmSchema)
     */
    public void putSchema(String namespaceURI, SmSchema schema){
        schemasByNamespace.put(namespaceURI, schema);
    }
    /**
     * Instances are created only by parseSchema.
     */
    private SchemaSetParser(){
    }

}
