/*
 * Describes a meta schema by prefix, namespace and whether its meta data is simple, which
 * SchemaAdjunct uses to pick association types and write xmlns attributes. Every schema-component
 * query inherited from DefaultSchema is overridden to throw UnsupportedOperationException, so an
 * instance serves only as this descriptor.
 */
package com.tibco.xml.adjuncts;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.impl.DefaultSchema;

import java.util.Iterator;

public class BasicMetaSchema extends DefaultSchema implements MetaSchema {
	protected boolean simpleMetaData;

	protected String targetNamespace;

	protected String defaultPrefix;

	public BasicMetaSchema(
		String defaultPrefix,
		String targetNamespace,
		boolean simpleMetaData) {
		super();
		this.simpleMetaData = simpleMetaData;
		this.targetNamespace = targetNamespace;
		this.defaultPrefix = defaultPrefix;
	}

	public Object clone() {
		// Returns this same instance, so callers that clone share one object.
		return this;
	}

	public String getNamespace() {
		return targetNamespace;
	}

	public String getLocation() {
		return null;
	}

	/**
	 * SchemaAdjunct treats its meta data as simple only when every one of its meta schemas returns
	 * true here.
	 */
	public boolean hasSimpleMetaData() {
		return simpleMetaData;
	}

	/**
	 * SchemaAdjunct writes a null or empty prefix as a plain xmlns attribute.
	 */
	public String getDefaultPrefix() {
		return defaultPrefix;
	}

	public SmFlavor getFlavor() {
		throw new UnsupportedOperationException(
			"BasicMetaSchema cannot be used as a SmSchema");
	}

	public Iterator getComponents(int kind) {
		throw new UnsupportedOperationException(
			"BasicMetaSchema cannot be used as a SmSchema");
	}

	public SmComponent getComponent(int kind, String localName) {
		throw new UnsupportedOperationException(
			"BasicMetaSchema cannot be used as a SmSchema");
	}

	public void checkErrors(SmSchemaError.Handler errHandler) throws SmException {
		throw new UnsupportedOperationException(
			"BasicMetaSchema cannot be used as a SmSchema");
	}
}
