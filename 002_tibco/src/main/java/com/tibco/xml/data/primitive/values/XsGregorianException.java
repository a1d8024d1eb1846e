/*
 * Checked failure raised by the XsGregorian field checks and factories; the parsers wrap it in a
 * parse exception.
 */
package com.tibco.xml.data.primitive.values;

/**
 * Thrown when the fields of a date or time value break the XML Schema or calendar constraints.
 */
public class XsGregorianException extends Exception {
    public XsGregorianException(String message) {
        super(message);
    }
}
