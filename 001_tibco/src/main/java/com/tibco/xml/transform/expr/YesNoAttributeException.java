/*
 * Expression error that keeps the rejected attribute value and hands it out as the only argument
 * for the pattern TmYesNoAttributeException.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.xquery.ExprException;

/**
 * Raised when an attribute that must be "yes" or "no" has another value.
 */
class YesNoAttributeException extends ExprException {

    private final String value;

    public YesNoAttributeException(String value) {
        this.value = value;
    }

    public String getPatternKey() {
        return "TmYesNoAttributeException";
    }

    public String getResourceBundleBaseName() {
        // The bundle name is built from StripQualifiers.getPackageName of this class plus
        // .TmDynamicError, so moving the class to another package changes the bundle.
        return StripQualifiers.getPackageName(getClass()) + ".TmDynamicError";
    }

    public Object[] getArguments() {
        // The stored value goes into the array as it is, null included.
        return new Object[] { value };
    }
}
