/*
 * Abstract base whose messages come from the IdentityConstraintChecker resource bundle unless a
 * subclass overrides the base name.
 */
package com.tibco.xml.validation.constraint.exceptions;

import com.tibco.util.exceptions.LocaleIndependentException;

public abstract class IdentityConstraintException extends LocaleIndependentException {
    public String getResourceBundleBaseName() {
        return "com/tibco/xml/validation/IdentityConstraintChecker";
    }
}
