package com.tibco.xml.xquery.model;

/**
 * An If expression.
 */
public interface QmIfExpr extends QmTernaryExpr {
}
