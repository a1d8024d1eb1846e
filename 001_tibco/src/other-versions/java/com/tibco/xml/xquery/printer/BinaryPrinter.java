package com.tibco.xml.xquery.printer;

public interface BinaryPrinter
{
}
