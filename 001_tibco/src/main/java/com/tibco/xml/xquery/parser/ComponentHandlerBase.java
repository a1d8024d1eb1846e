package com.tibco.xml.xquery.parser;

public interface ComponentHandlerBase
{
}
