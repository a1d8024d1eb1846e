package com.tibco.xml.xquery.parse.recognizer;

public abstract class BinaryOperatorYapPattern
{
}
