/*
 * A pattern node holding an expanded name and a string-expression predicate, each of which can be
 * replaced through its own setter.
 */
package com.tibco.xml.xpath.pattern.api;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.StringExpr;

public interface NamedPredicatePattern extends PatternNode {

    public void setName(ExpandedName name);

    public ExpandedName getName();

    public void setPredicate(StringExpr expr);

    public StringExpr getPredicate();
}
