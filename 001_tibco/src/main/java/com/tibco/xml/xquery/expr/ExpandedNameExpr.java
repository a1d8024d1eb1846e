/*
 * Expression whose payload is a single ExpandedName, read and replaced through a getter and setter
 * pair.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.data.primitive.ExpandedName;

public interface ExpandedNameExpr extends Expr {

    public ExpandedName getExpandedName();

    public void setExpandedName(ExpandedName name);

}
