/*
 * Steps through QmExprException values, using hasNext and next as a java.util.Iterator does.
 */
package com.tibco.xml.xquery.model;

public interface QmExprExceptionIterator
{
    public boolean hasNext();

    public QmExprException next();

    public void remove();
}
