/*
 * Marks a failure during evaluation as its own ExprException subtype, which carries only a
 * message.
 */
package com.tibco.xml.xpath.errors;

import com.tibco.xml.xquery.ExprException;

/**
 * Raised when an XPath expression meets a value it cannot evaluate, such as a predicate of an
 * unexpected type.
 */
public class XPathEvaluationException extends ExprException {

    public XPathEvaluationException(String message) {
        super(message);
    }
}
