/*
 * A group of QmExprException values, read by walking the iterator it returns.
 */
package com.tibco.xml.xquery.model;

public interface QmExprExceptionCollection
{
    public QmExprExceptionIterator iterator();
}
