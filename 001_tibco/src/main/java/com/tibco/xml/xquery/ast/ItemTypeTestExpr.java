package com.tibco.xml.xquery.ast;

public interface ItemTypeTestExpr
{
}
