package com.tibco.xml.xquery.builder;

public interface ComponentHandlerBase
{
}
