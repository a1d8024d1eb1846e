/*
 * A subtype of QmBinaryExpr for predicates, declaring no members of its own.
 */
package com.tibco.xml.xquery.model;

public interface QmPredicateExpr extends QmBinaryExpr
{
}
