/*
 * A QmExprExceptionCollection that is also indexed: exceptions are read by position, tested, or
 * copied to an array, and added one at a time or from another collection.
 */
package com.tibco.xml.xquery.model;

public interface QmExprExceptionList extends QmExprExceptionCollection
{
    public QmExprException get(int i);

    public boolean isEmpty();

    public boolean contains(QmExprException exception);

    public QmExprException[] toArray();

    public boolean add(QmExprException exception);

    public boolean addAll(QmExprExceptionCollection otherList);

    public int size();
}
