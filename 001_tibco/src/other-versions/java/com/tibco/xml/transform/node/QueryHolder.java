/*
 * Named node holding one serializable query expression with a getter and a setter.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.xquery.expr.SerializableExpr;

public interface QueryHolder extends NamedNode {
    public SerializableExpr getQuery();
    public void setQuery(SerializableExpr v);
}
