/*
 * Abstract base for the parse exceptions. It points every subclass at a bundle named Messages in
 * the concrete subclass's own package.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * Base class for TM parse exceptions.
 */
public abstract class TmParseException extends LocaleIndependentException {

    public String getResourceBundleBaseName() {
        return StripQualifiers.getPackageName(this.getClass()) + ".Messages";
    }
}
