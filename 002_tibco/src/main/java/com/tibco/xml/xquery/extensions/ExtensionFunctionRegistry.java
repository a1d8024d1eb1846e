package com.tibco.xml.xquery.extensions;

public class ExtensionFunctionRegistry
{
}
