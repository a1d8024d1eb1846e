package com.tibco.xml.xquery.functions;

public interface FunctionProvider
{
}
