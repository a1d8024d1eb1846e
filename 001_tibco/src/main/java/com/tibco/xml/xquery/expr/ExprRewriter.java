package com.tibco.xml.xquery.expr;

public interface ExprRewriter
{
}
