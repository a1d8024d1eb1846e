/*
 * Declares a typed value node holding select and alternate SerializableExpr values plus first and
 * second CompiledPatterns, each with a getter and setter.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xquery.expr.SerializableExpr;

public interface ExprHolderNode extends BaseNodeB, QueryHolder, TypeInfoHolder, ValueNode, TypedNode {

    SerializableExpr getSelectExpr();
    void setSelectExpr(SerializableExpr selectExpr);

    SerializableExpr getAltExpr();
    void setAltExpr(SerializableExpr altExpr);

    CompiledPattern getFirstPattern();
    void setFirstPattern(CompiledPattern firstPattern);

    CompiledPattern getSecondPattern();
    void setSecondPattern(CompiledPattern secondPattern);

}
