/*
 * Abstract base for content model errors that returns one fixed resource bundle base name, while
 * each subclass adds its own pattern key and arguments.
 */
package com.tibco.xml.validation.complextype.exceptions;

import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * ContentModelException 
 */
public abstract class ContentModelException extends LocaleIndependentException {

    public String getResourceBundleBaseName() {
    	return "com/tibco/xml/validation/ContentModelValidator";
    }

}
