package com.tibco.xml.xquery;

public interface TokenNameLookup
{
}
