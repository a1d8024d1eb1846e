/*
 * Holds an identity constraint and a boxed field index as arguments for the
 * MissingKeyFieldException pattern. The format array, fixed at construction, formats the
 * constraint with IdentityConstraintFormat and leaves the index with no custom format. getFormat
 * ignores its bundle and returns that same array.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmIdentityConstraint;

import java.text.Format;
import java.util.ResourceBundle;

public class MissingKeyFieldException extends ValidationExceptionBase {

    private Object[] arguments = new Object[2];
    private Format[] formats;

    public SmIdentityConstraint getConstraint() {
        return (SmIdentityConstraint) arguments[0];
    }

    public int getFieldIndex() {
        // Unboxes slot 1, so a null fieldIndex given to the constructor makes this throw
        // NullPointerException.
        return ((Integer) arguments[1]).intValue();
    }

    public String getPatternKey() {
        return "MissingKeyFieldException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public Format[] getFormat(ResourceBundle bundle) {
        return formats;
    }

    public MissingKeyFieldException(SmIdentityConstraint constraint, Integer fieldIndex) {

        arguments[0] = constraint;
        arguments[1] = fieldIndex;

        formats = new Format[2];
        formats[0] = new IdentityConstraintFormat();
        formats[1] = null; /* number format */
    }
}
