/*
 * Lets an object report the XQueryMarker it uses as its context source.
 */
package com.tibco.xml.xquery;

public interface XQueryContextProvider
{
    XQueryMarker getContextSource();
}
