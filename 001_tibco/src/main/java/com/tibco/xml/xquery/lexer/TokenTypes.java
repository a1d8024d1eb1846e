package com.tibco.xml.xquery.lexer;

public interface TokenTypes
{
}
