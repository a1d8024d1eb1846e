package com.tibco.xml.xquery.functions;

public abstract class FixedArityFunction
{
}
