/*
 * An identity constraint that also stores an SmSchema, which stays null until setReference is
 * called.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchema;

public class DefaultIdentityConstraintRef extends DefaultIdentityConstraint {
		
	private SmSchema referenceSchema;
	
	public void setReference(SmSchema referenceSchema) {
		this.referenceSchema = referenceSchema;
	}
	
	public SmSchema getReferenceSchema() {
		return referenceSchema;
	}
	
}
