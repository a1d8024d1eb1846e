package com.tibco.xml.xquery.expr.variable;

public interface VariableTypeInfo
{
}
