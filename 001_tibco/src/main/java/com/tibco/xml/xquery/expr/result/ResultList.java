package com.tibco.xml.xquery.expr.result;

public class ResultList
{
}
