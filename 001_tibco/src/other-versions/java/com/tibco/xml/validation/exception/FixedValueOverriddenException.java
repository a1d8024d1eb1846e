/*
 * Holds two message arguments for the FixedValueOverriddenException pattern, with a matching
 * Format array fixed at construction. The second argument is an XmlTypedValue in both constructors
 * and is shown through XmlTypedValueFormat. The first is either a plain description string with no
 * format or another XmlTypedValue with the same format, depending on the constructor used.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.XmlTypedValue;

import java.text.Format;
import java.util.ResourceBundle;

public class FixedValueOverriddenException extends ValidationExceptionBase {

    private final Object[] arguments = new Object[2];
    private final Format[] formats;

    public String getName() {
        return (String) arguments[0];
    }
    public XmlTypedValue getValue() {
        return (XmlTypedValue) arguments[1];
    }

    public String getPatternKey() {
        return "FixedValueOverriddenException";
    }

    public Object[] getArguments() {
        return arguments;
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // Ignores the bundle and returns the array held by this instance, so a change a caller
        // makes to it shows in later calls.
        return formats;
    }

    public FixedValueOverriddenException(String schemaDescription, XmlTypedValue expectedValue) {
        arguments[0] = schemaDescription;
        arguments[1] = expectedValue;

        formats = new Format[2];
        // No custom format, since slot 0 holds a plain description string here.
        formats[0] = null;
        formats[1] = XmlTypedValueFormat.INSTANCE;
    }

    public FixedValueOverriddenException(XmlTypedValue schemaValue,
                                         XmlTypedValue expectedValue) {
        arguments[0] = schemaValue;
        arguments[1] = expectedValue;

        formats = new Format[2];
        formats[0] = XmlTypedValueFormat.INSTANCE;
        formats[1] = XmlTypedValueFormat.INSTANCE;
    }
}
