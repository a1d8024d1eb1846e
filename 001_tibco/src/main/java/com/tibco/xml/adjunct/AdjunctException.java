package com.tibco.xml.adjunct;

import com.tibco.util.message.LocalizedException;

/**
 * Base class for Adjunct Exceptions that conform to LocalizedException and read from
 * resource bundles.
 */
abstract class AdjunctException extends LocalizedException {

    /**
     * All subclasses share this bundle. Each picks its message with getPatternKey and fills it
     * from getArguments.
     */
    public String getResourceBundleBaseName() {
        return "com/tibco/xml/xvalidate/AdjunctMessages";
    }

    public abstract String getPatternKey();

    public abstract Object[] getArguments();

    public AdjunctException() {
        super();
    }

    public AdjunctException(Throwable cause) {
        super(cause);
    }

}
