/*
 * Holds one serializable XQuery expression through a getter and setter pair.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.xquery.expr.SerializableExpr;

/**
 * XQueryHolder
 * 
 */
public interface XQueryHolder {
    public SerializableExpr getXQuery();
    public void setXQuery(SerializableExpr v);
}
