/*
 * Abstract base for the simple-type exceptions. Every subclass shares this resource bundle base
 * name, while subclasses supply their own pattern keys and arguments.
 */
package com.tibco.xml.validation.simpletype.exceptions;

import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * Root of TypeCompiler exceptions.
 */
public abstract class SimpleTypeException extends LocaleIndependentException {
    private static final String RESOURCE_BUNDLE_BASE_NAME =
        "com/tibco/xml/validation/SimpleTypeValidator";

    /* Returns RESOURCE_BUNDLE_BASE_NAME. */
    public String getResourceBundleBaseName() {
        return RESOURCE_BUNDLE_BASE_NAME;
    }
}
