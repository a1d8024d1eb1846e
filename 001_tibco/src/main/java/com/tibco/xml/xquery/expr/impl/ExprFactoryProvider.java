package com.tibco.xml.xquery.expr.impl;

public class ExprFactoryProvider
{
}
