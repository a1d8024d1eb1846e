package com.tibco.xml.xquery;

public interface ParseActionHandler
{
}
