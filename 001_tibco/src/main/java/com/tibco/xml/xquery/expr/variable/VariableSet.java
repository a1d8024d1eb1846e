package com.tibco.xml.xquery.expr.variable;

public class VariableSet
{
}
