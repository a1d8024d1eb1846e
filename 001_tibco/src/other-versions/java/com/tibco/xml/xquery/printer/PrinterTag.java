package com.tibco.xml.xquery.printer;

/**
 * Marker interface.
 */
public interface PrinterTag
{
}
