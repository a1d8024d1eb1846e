/*
 * An ExprException subtype that carries only a message.
 */
package com.tibco.xml.xpath.exception;

import com.tibco.xml.xquery.ExprException;

public class XPathTypeException extends ExprException {
    public XPathTypeException(String message) {
        super(message);
    }
}
