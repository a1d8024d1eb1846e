package com.tibco.xml.xquery.model;

/**
 * Represents a general comparison expression.
 */
public interface QmGeneralCompExpr extends QmBinaryExpr
{
}
