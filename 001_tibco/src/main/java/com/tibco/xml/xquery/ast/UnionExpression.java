package com.tibco.xml.xquery.ast;

public class UnionExpression
{
}
