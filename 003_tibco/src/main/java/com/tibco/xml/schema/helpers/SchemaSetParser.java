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
 * <code>SchemaSetParser</code> is a helper class to support parsing and
 * validation of documents with respect to a set of independent schemas
 * that cannot be discovered by following <xsi:schemaLocation> values.
 * this is accomplished by passing the preferred schema set provider 
 * to the schema parser as the schema model provider so that its <code>import</code>,
 * <code>include</code>, and <code>redefine</code> features will take precedence.
 * Any schemas discovered in this manner are cached for the duration of the parse
 * and then discarded.  
 */
public class SchemaSetParser implements SchemaModelHandler, SchemaModelProvider {
	/**
	 * Parse a schema and then return a SchemaModelProvider that contains
	 * the schemas cached during the parse.
	 */
	public static SchemaModelProvider parseSchema(InputSource is, EntityResolver er) throws SAXException, IOException {
		// One object acts as both provider and handler, so a schema the parser registers is
		// visible to its own import, include and redefine lookups within the same parse.
		SchemaSetParser schemaProviderAndCache = new SchemaSetParser();
		NewSchemaParserImpl parser = new NewSchemaParserImpl();
		parser.setEntityResolver(er);
		parser.setSchemaModelProvider(schemaProviderAndCache);
		parser.setSchemaModelHandler(schemaProviderAndCache);
		parser.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
		// The parse result is not kept separately. The returned provider holds only what the
		// parser passed to putSchema.
		parser.parseSchema(is, null);
		return schemaProviderAndCache;
	}
	
	private SchemaSetParser() {
	}

	/** SchemaModelProvider methods */

	/** Return the schema in provided by this provider. */
	public SmSchema getSchema(String namespaceURI) {
		// Returns null for a namespace that was never registered.
		return (SmSchema) schemasByNamespace.get(namespaceURI);
	}
	
	/** SchemaModelHandler methods */

	/** Register the supplied schema for the given namespace. */
	public void putSchema(String namespaceURI, SmSchema schema) {
		// A later schema for the same namespace replaces the earlier one. A null namespace is an
		// ordinary HashMap key.
		schemasByNamespace.put(namespaceURI, schema);
	}
	
	private final Map schemasByNamespace = new HashMap();

}
