package com.tibco.xml.xquery.expr;

public class ExprOpcode
{
}
