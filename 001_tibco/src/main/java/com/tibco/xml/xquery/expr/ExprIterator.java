/*
 * Iterates over XQueryFunction definitions through hasNext, next and remove.
 */
package com.tibco.xml.xquery.expr;

/**
 * Iterator over function definitions.
 */
public interface ExprIterator {
    
    public void remove();
    
    public XQueryFunction next();
    
    public boolean hasNext();
    
}
