package com.tibco.xml.xquery.ast;

public abstract class NodeTestExpression
{
}
