/*
 * Presents a single SmSchemaFragment as a schema. It extends DefaultSchema and forwards component
 * lookup, component iteration, namespace queries and visitor traversal to the wrapped fragment.
 * The location comes from the fragment's document, the flavor is fixed to XSDL, and annotations
 * and foreign attributes are empty iterators. The wrapper is also its own namespace provider and
 * answers only for the fragment's namespace URI.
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

class SchemaFragmentWrapper extends DefaultSchema implements SmNamespaceProvider {

	/**
	 * Set once at construction. Every forwarding method dereferences it, so a null fragment fails
	 * only when one of those methods is first called.
	 */
	private final SmSchemaFragment fragment;

	public SchemaFragmentWrapper(SmSchemaFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public String getNamespaceURI() {
		return fragment.getNamespaceURI();
	}

	@Override
	public TnsComponent getComponent(String namespace, int compType)
			throws IllegalArgumentException {
		return fragment.getComponent(namespace, compType);
	}

	@Override
	public Iterator getComponents(int compType) throws IllegalArgumentException {
		return fragment.getComponents(compType);
	}

	@Override
	public String getNamespace() {
		return fragment.getNamespace();
	}

	@Override
	public SmComponent getComponent(int kind, String lexd) {
		return fragment.getComponent(kind, lexd);
	}

	@Override
	public void accept(SmVisitor visitor) throws SmException {
		fragment.accept(visitor);
	}

	@Override
	public String getLocation() {
		// Goes through the fragment's document, so this returns the location of the document that
		// holds the fragment.
		return fragment.getDocument().getLocation();
	}

	@Override
	public SmFlavor getFlavor() {
		return XSDL.FLAVOR;
	}

	@Override
	public void checkErrors(SmSchemaError.Handler handler) throws SmException {
		// Error checking is not offered on the wrapper; calling it throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public Iterator getMetaForeignAttributes() {
		return Iterators.EMPTY;
	}

	@Override
	public Iterator getAnnotations() {
		return Iterators.EMPTY;
	}

    @Override
    public SmNamespaceProvider getNamespaceProvider() {
        // Because this returns the wrapper itself, namespace lookups come back to
        // getNamespace(String) below.
        return this;
    }

	public SmNamespace getNamespace(String namespaceURI) {
		// Only the fragment's own URI resolves: that URI yields this wrapper, and any other URI
		// yields null.
		return SmSupport.equalStrings(namespaceURI, fragment.getNamespaceURI())
			? this
			: null;
	}

	public Iterator getNamespaces() {
		throw new UnsupportedOperationException();
	}

}
