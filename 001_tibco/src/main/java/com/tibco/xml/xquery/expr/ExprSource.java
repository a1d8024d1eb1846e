package com.tibco.xml.xquery.expr;

/**
 * Source of an <code>ExprIterator</code>.
 */
public interface ExprSource {
    
    /**
     * Supplies an iterator over function definitions.
     */
    public ExprIterator getIterator();
    
}
