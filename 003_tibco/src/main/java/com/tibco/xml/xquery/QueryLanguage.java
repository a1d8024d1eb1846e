package com.tibco.xml.xquery;

public class QueryLanguage
{
}
