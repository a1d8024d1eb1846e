/*
 * Collection of ExprException2 errors that reports its size, tests membership, exports an array,
 * and adds errors one at a time or all at once from another ErrorList.
 */
package com.tibco.xml.xquery.expr;

/**
 * Interface for a list of <code>ExprException2</code> errors.
 */
public interface ErrorList extends ErrorContainer {

    public int size();

    public boolean isEmpty();

    public boolean contains(ExprException2 e);

    public ExprException2[] toArray();

    public boolean add(ExprException2 e);
    
    public boolean addAll(ErrorList c);
    

}
