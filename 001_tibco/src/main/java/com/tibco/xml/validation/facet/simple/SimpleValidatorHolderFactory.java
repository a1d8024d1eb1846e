/*
 * Creates a holder whose validator reads facets from the type hierarchy anew on each validation
 * call.
 */
package com.tibco.xml.validation.facet.simple;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.facet.ValidatorHolder;
import com.tibco.xml.validation.facet.ValidatorHolderFactory;

public class SimpleValidatorHolderFactory implements ValidatorHolderFactory {
	public ValidatorHolder create(SmType smType) {
		return new SimpleValidatorHolder(smType);
	}
}
