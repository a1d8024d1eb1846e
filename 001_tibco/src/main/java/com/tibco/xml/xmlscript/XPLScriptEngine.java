package com.tibco.xml.xmlscript;

public interface XPLScriptEngine
{
}
