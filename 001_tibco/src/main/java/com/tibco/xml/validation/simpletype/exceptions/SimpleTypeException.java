package com.tibco.xml.validation.simpletype.exceptions;

import com.tibco.util.message.LocalizedException;

/**
 * Base class for validation errors.
 * 
 */
public abstract class SimpleTypeException extends LocalizedException {

    /**
     * Every subclass shares this bundle, so each subclass's pattern key must exist in it.
     */
    public String getResourceBundleBaseName() {
        return "com/tibco/xml/validation/SimpleTypeValidator";
    }
    
    /**
     * Get the key within the resource bundle for this exceptions format string
     * @return The key
     */
    abstract public String getPatternKey();
    
    /**
     * Get the format arguments.
     * @return The format arguments
     */
    abstract public Object[] getArguments();
    
}
