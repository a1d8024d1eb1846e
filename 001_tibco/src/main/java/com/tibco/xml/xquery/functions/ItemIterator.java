package com.tibco.xml.xquery.functions;

public class ItemIterator
{
}
