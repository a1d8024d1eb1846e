/*
 * A pattern node that links a left and a right node and keeps an ordered list of predicate
 * expressions, added one at a time or replaced as a whole.
 */
package com.tibco.xml.xpath.pattern.api;

import com.tibco.xml.xquery.expr.Expr;

public interface PredicatedPattern extends PatternNode {

    void addPredicate(Expr predicate);

    void setPredicates(Expr[] predicates);

    Expr[] getPredicates();

    void setLeft(PatternNode pattern);

    void setRight(PatternNode pattern);

    PatternNode getLeft();

    PatternNode getRight();
}
