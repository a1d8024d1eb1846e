package com.tibco.xml.xquery.expr;

public class Operators
{
}
