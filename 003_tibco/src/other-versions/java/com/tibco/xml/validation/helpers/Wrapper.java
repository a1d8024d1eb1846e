/*
 * Adapts a SchemaModelProvider to SmNamespaceProvider, answering each by-URI namespace lookup with
 * the provider's getSchema result and refusing to list all namespaces.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.util.Iterator;

public class Wrapper implements SmNamespaceProvider{
	
	private SchemaModelProvider schemaModelProvider;
	
	public Wrapper(SchemaModelProvider schemaModelProvider) {
		this.schemaModelProvider = schemaModelProvider;
	}

	/**
	 * @see SmNamespaceProvider#getNamespace(java.lang.String)
	 */
	public SmNamespace getNamespace(String uri) {
		return this.schemaModelProvider.getSchema(uri);
	}

	/**
	 * @see SmNamespaceProvider#getNamespaces()
	 */
	public Iterator getNamespaces() {
		// Any caller that enumerates namespaces gets UnsupportedOperationException, so only by-URI
		// lookup works.
		throw new UnsupportedOperationException();
	}
	

}
