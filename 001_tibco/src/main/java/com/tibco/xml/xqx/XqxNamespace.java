package com.tibco.xml.xqx;

public class XqxNamespace
{
}
