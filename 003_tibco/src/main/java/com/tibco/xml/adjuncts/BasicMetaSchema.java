package com.tibco.xml.adjuncts;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.impl.DefaultSchema;

import java.util.Iterator;

/**
 * An implementation of MetaSchema that doesn't actually reference a real SmSchema, but
 * return the minimum set of namespace related data for use with SimpleAssociations
 */
public class BasicMetaSchema extends DefaultSchema implements MetaSchema {
	/**
	 * Only these three fields are meaningful. Every schema lookup below throws
	 * UnsupportedOperationException.
	 */
	protected boolean simpleMetaData;
	protected String targetNamespace;
	protected String defaultPrefix;

	/**
     * Create an instance of MetaSchema with the given namespace, prefix and
     * associative metadata names.
     */
	public BasicMetaSchema(String defaultPrefix, String targetNS, boolean simpleMetaData) {
		this.simpleMetaData = simpleMetaData;
		this.targetNamespace = targetNS;
		this.defaultPrefix = defaultPrefix;
	}

	/**
	 * Returns this same instance, not a copy, so clones share state.
	 */
	public Object clone() {
		return this;
	}

	public String getNamespace() {
		return targetNamespace;
	}

	@Override
	public String getLocation() {
		// There is no backing schema document, so there is no location.
		return null;
	}

	public boolean hasSimpleMetaData() {
		return simpleMetaData;
	}

	public String getDefaultPrefix() {
		return defaultPrefix;
	}

	public SmFlavor getFlavor() {		
		throw new UnsupportedOperationException("BasicMetaSchema cannot be used as a SmSchema");
	}

	public Iterator getComponents(int smType) {
		throw new UnsupportedOperationException("BasicMetaSchema cannot be used as a SmSchema");
	}

	public SmComponent getComponent(int smType, String name) {
		throw new UnsupportedOperationException("BasicMetaSchema cannot be used as a SmSchema");
	}

	public void checkErrors(SmSchemaError.Handler context) throws SmException {
		throw new UnsupportedOperationException("BasicMetaSchema cannot be used as a SmSchema");
	}

}
