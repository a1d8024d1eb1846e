/*
 * Expression exception with a fixed, non-localized message and no further data.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.ExprException;

public class InvalidLexicalValueError
        extends ExprException {
    public InvalidLexicalValueError() {
        super("Invalid lexical value"); //$NON-NLS-1$
    }
}
