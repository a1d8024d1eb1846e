/*
 * Wraps a single schema fragment so it can stand where a schema and a namespace provider are
 * expected. Namespace, component lookup, visiting and location queries are all forwarded to the
 * fragment. The wrapper is its own provider and its own only namespace, so lookups resolve back to
 * it. The flavor is fixed to XSDL, and meta-attributes and annotations are always empty iterators.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSchemaFragment;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.TnsComponent;

import java.util.Iterator;

class LocalResolverSchema extends DefaultSchema implements SmNamespaceProvider {
	
	public LocalResolverSchema(SmSchemaFragment schemaFragment) {
		fragment = schemaFragment;
	}
	
	public String getNamespaceURI() {
		return fragment.getNamespaceURI();
	}

	public TnsComponent getComponent(String key, int type) throws IllegalArgumentException {
		return fragment.getComponent(key,type);
	}

	public Iterator getComponents(int type) throws IllegalArgumentException {
		return fragment.getComponents(type);
	}

	public String getNamespace() {
		return fragment.getNamespace();
	}

	public SmComponent getComponent(int type, String name) {
		return fragment.getComponent(type,name);
	}

	public void accept(SmVisitor visitor) throws SmException {
		fragment.accept(visitor);
	}
	
	public String getLocation() {
		// The location comes from the fragment's document, and getDocument() is dereferenced
		// directly.
		return fragment.getDocument().getLocation();
	}
	
	public SmFlavor getFlavor() {
		return XSDL.FLAVOR;
	}
	
	public void checkErrors(SmSchemaError.Handler errorHandler) throws SmException {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getMetaForeignAttributes() {
		return Iterators.EMPTY;
	}
	
	public Iterator getAnnotations() {
		return Iterators.EMPTY;
	}
	
	public SmNamespaceProvider getNamespaceProvider() {
		return this;
	}
	public SmNamespace getNamespace(String s) {
		// The name is compared with SmSupport.equalStrings against the fragment's URI. A match
		// returns this wrapper, and any other URI returns null, so callers must check the result
		// before use.
		if (SmSupport.equalStrings(s,fragment.getNamespaceURI())) {
			return this;
		}
		return null;
	}
	
	public Iterator getNamespaces() {
		throw new UnsupportedOperationException();
	}

	private final SmSchemaFragment fragment;
}
