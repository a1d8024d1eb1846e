/*
 * Declares a transform node and named item carrying a CompiledPattern and a SerializableExpr
 * query, each with a getter and setter.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xquery.expr.SerializableExpr;

public interface MatchNode extends TransformNode, NamedItem {
    CompiledPattern getCompiledPattern();

    void setCompiledPattern(CompiledPattern compiledPattern);

    SerializableExpr getQueryExpr();

    void setQueryExpr(SerializableExpr queryExpr);

}
