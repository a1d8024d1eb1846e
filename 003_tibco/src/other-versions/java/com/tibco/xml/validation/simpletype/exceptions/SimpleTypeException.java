/*
 * Abstract base giving every subclass that does not override it the same resource bundle base
 * name.
 */
package com.tibco.xml.validation.simpletype.exceptions;

import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * Localized exception class.
 */
public abstract class SimpleTypeException extends LocaleIndependentException {
    public String getResourceBundleBaseName() {
        return "com/tibco/xml/validation/SimpleTypeValidator";
    }
}
