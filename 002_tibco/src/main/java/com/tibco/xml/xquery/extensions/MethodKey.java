package com.tibco.xml.xquery.extensions;

public interface MethodKey
{
}
