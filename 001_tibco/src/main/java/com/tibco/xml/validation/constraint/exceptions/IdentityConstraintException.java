package com.tibco.xml.validation.constraint.exceptions;

import com.tibco.util.message.LocalizedException;

public abstract class IdentityConstraintException extends LocalizedException{
    /**
     * Returns the base name of the resource bundle to obtain message
     * patterns for formatting.
     * 
     */
    public String getResourceBundleBaseName() {
        // Every subclass looks up its message patterns under this one bundle name unless it
        // overrides this method.
        return "com/tibco/xml/validation/IdentityConstraintChecker";
    }

    /**
     * Returns the key for the message pattern for formatting.
     * 
     */
    public abstract String getPatternKey();

    /**
     * Returns the parameters for formatting the message.
     * 
     */
    public abstract Object[] getArguments();
}
