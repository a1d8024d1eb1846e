package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

/**
 * An attribute group reference that keeps the schema it refers to.
 */
public class DefaultAttributeGroupRef extends DefaultAttributeGroup {
	/**
	 * Null until setReference is called; any schema, including null, may be stored.
	 */
	private SmSchema referenceSchema;

	public DefaultAttributeGroupRef() {
	}

	public void setReference(SmSchema schema) {
		this.referenceSchema = schema;
	}

	public SmSchema getReferenceSchema() {
		return referenceSchema;
	}
}
