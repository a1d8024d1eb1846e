/*
 * Wraps one type and a SimpleFacetValidator made for it at construction; getValidator always
 * returns that same instance.
 */
package com.tibco.xml.validation.facet.simple;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.facet.FacetValidator;
import com.tibco.xml.validation.facet.ValidatorHolder;

public class SimpleValidatorHolder implements ValidatorHolder {

	private SmType type;
	private SimpleFacetValidator validator;

	public FacetValidator getValidator() {
		return validator;
	}


	public SimpleValidatorHolder(SmType smType) {
		type = smType;
		validator = new SimpleFacetValidator(type);
	}

}
