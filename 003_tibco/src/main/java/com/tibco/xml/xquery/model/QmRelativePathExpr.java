/*
 * A subtype of QmBinaryExpr for relative paths, declaring no further members.
 */
package com.tibco.xml.xquery.model;

public interface QmRelativePathExpr extends QmBinaryExpr
{
}
