/*
 * Base for identity-constraint exceptions, so all subclasses take their messages from one shared
 * resource bundle.
 */
package com.tibco.xml.validation.constraint.exceptions;

import com.tibco.util.exceptions.LocaleIndependentException;

public abstract class IdentityConstraintException extends LocaleIndependentException {

    @Override
	public String getResourceBundleBaseName() {
        return "com/tibco/xml/validation/IdentityConstraintChecker";
    }

}
