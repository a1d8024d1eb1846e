package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

/**
 * A model group that also records a referenced schema, which is null until setReference is called.
 */
public class DefaultModelGroupRef extends DefaultModelGroup {

	/**
	 * Set reference to referenced schema.
	 * @param refSchema
	 */
	public void setReference(SmSchema refSchema) {
		this.referenceSchema = refSchema;
	}
	
	/**
	 * @see com.tibco.xml.schema.SmModelGroup#getReferenceSchema()
	 */
	public SmSchema getReferenceSchema() {
		return referenceSchema;
	}

	private SmSchema referenceSchema;

}
