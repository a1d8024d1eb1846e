/*
 * Creates a holder that builds its restriction validator eagerly, walking the type hierarchy once
 * at creation time.
 */
package com.tibco.xml.validation.facet.restriction;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.facet.ValidatorHolder;
import com.tibco.xml.validation.facet.ValidatorHolderFactory;

public class RestrictionValidatorHolderFactory implements ValidatorHolderFactory {

	public ValidatorHolder create(SmType smType) {
		return new RestrictionValidatorHolder(smType);
	}
}
