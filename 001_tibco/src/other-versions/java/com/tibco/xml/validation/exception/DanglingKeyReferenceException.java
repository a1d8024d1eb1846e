/*
 * Packages an identity constraint and a list of references as message arguments 0 and 1 for the
 * DanglingKeyReferenceException pattern. Slot 0 is formatted by an IdentityConstraintFormat made
 * in the constructor. Slot 1 gets a ListMessageFormat built on each getFormat call with the
 * requested bundle, which puts the list in brackets with comma separators.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.List;
import java.util.ResourceBundle;

public class DanglingKeyReferenceException extends ValidationExceptionBase {
    public SmIdentityConstraint getConstraint() {
        return (SmIdentityConstraint) arguments[0];
    }

    public List getReferences() {
        return (List) arguments[1];
    }

    public String getPatternKey() {
        return "DanglingKeyReferenceException";
    }

    private final Object[] arguments = new Object[2];
    private final Format[] formats;

    public Object[] getArguments() {
        return arguments;
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // Overwrites slot 1 of the array held by this instance, so any caller still holding an
        // earlier result sees the latest bundle's format.
        formats[1] = new ListMessageFormat("openBracket", "comma", "closeBracket", bundle);

        return formats;
    }

    public DanglingKeyReferenceException(SmIdentityConstraint ic, List keyRefs) {
        super();
        arguments[0] = ic;
        arguments[1] = keyRefs;
        formats = new Format[2];
        formats[0] = new IdentityConstraintFormat();
    }
}
