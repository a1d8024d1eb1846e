/*
 * Builds a validator holder for a given schema type.
 */
package com.tibco.xml.validation.facet;

import com.tibco.xml.schema.SmType;

public interface ValidatorHolderFactory {

	ValidatorHolder create(SmType type);
}
