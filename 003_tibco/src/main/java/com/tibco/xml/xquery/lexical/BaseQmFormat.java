package com.tibco.xml.xquery.lexical;

public abstract class BaseQmFormat
{
}
