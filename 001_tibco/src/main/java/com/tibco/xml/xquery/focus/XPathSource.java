package com.tibco.xml.xquery.focus;

public interface XPathSource
{
}
