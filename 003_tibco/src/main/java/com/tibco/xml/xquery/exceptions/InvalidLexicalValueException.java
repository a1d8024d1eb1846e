/*
 * Signals an invalid lexical value and carries only a fixed English message.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.ExprException;

public class InvalidLexicalValueException extends ExprException {
    public InvalidLexicalValueException() {
        super("Invalid lexical value");
    }
}
