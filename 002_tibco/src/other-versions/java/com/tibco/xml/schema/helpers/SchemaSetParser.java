/*
 * Parses one schema input with NewSchemaParserImpl and returns an object holding every schema the
 * parser stored during that parse. The same instance is given to the parser as both its model
 * provider and its model handler, so schemas stored through putSchema can be read back through
 * getSchema while parsing is still under way.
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

/**
 * SchemaSetParser can parse a set of schemas, returning a provider
 * of the parsed SmSchema objects.
 */
public class SchemaSetParser implements SchemaModelHandler, SchemaModelProvider {

    public static SchemaModelProvider parseSchema(
        InputSource inputSource,
        EntityResolver entityResolver
    ) throws SAXException, IOException {
        SchemaSetParser parser = new SchemaSetParser();

        NewSchemaParserImpl newSchemaParser = new NewSchemaParserImpl();
        newSchemaParser.setEntityResolver(entityResolver);
        newSchemaParser.setSchemaModelProvider(parser);
        newSchemaParser.setSchemaModelHandler(parser);
        newSchemaParser.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        newSchemaParser.parseSchema(inputSource, null);

        // Returned only after parseSchema completes, so the map already holds whatever the parse
        // stored.
        return parser;
    }

    public SmSchema getSchema(String string) {
        // A name never stored gives null, because HashMap.get returns null for a missing key.
        return (SmSchema) schemas.get(string);
    }

    public void putSchema(String string, SmSchema smSchema) {
        // Storing a second schema under the same name replaces the first.
        schemas.put(string, smSchema);
    }

    private final Map schemas = new HashMap();
    
    /**
     * Private, so parseSchema is the only way to get an instance.
     */
    private SchemaSetParser() {}

}
