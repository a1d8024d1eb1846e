package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;

/**
 * Returns a single schema when the namespace URI matches
 * the namespace of the schema.
 *
 *
 */
public class SingleSchemaModelProvider implements SchemaModelProvider {

	private SmSchema schema;

	/**
	 * A null namespace matches only a schema without a namespace. Any other mismatch gives null.
	 * The schema itself must not be null.
	 */
	public SmSchema getSchema(String namespace) {
		if ((namespace == null && schema.getNamespace() == null)
				|| (namespace != null && namespace.equals(schema.getNamespace()))) {
			return schema;
		} else {
			return null;
		}
	}

	/**
	 * Construct a SingleSchemaModelProvider with the supplied SmSchema.
	 */
	public SingleSchemaModelProvider(SmSchema schema) {
		this.schema = schema;
	}

}
