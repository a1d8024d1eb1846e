package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;

/**
 * A SchemaModelProvider that provides the single schema on construction.
 * Useful when parsing a schema without a namespace, but providing it to the
 * SchemaModelHandler for models with no namespase.
 */
public class SingleSchemaModelProvider implements SchemaModelProvider {

	/**
	 * Construct an instance of SingleSchemaModelProvider.
	 */
	public SingleSchemaModelProvider(SmSchema schema) {
		this.schema = schema;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.channel.SchemaModelProvider#getSchema(java.lang.String)
	 */
	public SmSchema getSchema(String namespaceURI) {
		// Only the schema's own namespace matches, and null matches a null namespace. The schema
		// must not be null, because every lookup calls getNamespace on it.
		if ((namespaceURI == null && schema.getNamespace() == null)
		|| (namespaceURI != null && namespaceURI.equals(schema.getNamespace()))) {
			return schema;
		} else {
			return null;
		}
	}

	private SmSchema schema;
}
