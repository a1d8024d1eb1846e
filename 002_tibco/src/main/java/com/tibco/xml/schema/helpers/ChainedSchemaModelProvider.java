package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelProvider;

/**
 * SchemaModelProvider that acts as a filter. Performs lookup of schemas
 * in one of the two filtered SchemaModelProviders passed in.
 */
public class ChainedSchemaModelProvider implements SchemaModelProvider {
	private final SchemaModelProvider first;
	private final SchemaModelProvider second;

	/**
	 * @param firstPref first SchemaModelProvider to consult
	 * @param secondPref second SchemaModelProvider to consult
	 */
	public ChainedSchemaModelProvider(final SchemaModelProvider firstPref,
			final SchemaModelProvider secondPref) {
		super();
		this.first = firstPref;
		this.second = secondPref;
	}

	/**
	 * Returns the {@link SmSchema} for the uri <code>uri</code>, looking first
	 * in the "first" SchemaModelProvider, and then in the "second"
	 * SchemaModelProvider if necessary.   
	 */
	public SmSchema getSchema(final String uri) {
		// The second provider is asked only when the first returns null. Both must be non-null.
		SmSchema initializer = this.first.getSchema(uri);
		if (initializer == null) {
			initializer = this.second.getSchema(uri);
		}
		
		return initializer;
	}
}
