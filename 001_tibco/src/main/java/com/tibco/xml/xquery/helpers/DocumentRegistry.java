/*
 * Declares DocumentRegistry as an interface with no members of its own.
 */
package com.tibco.xml.xquery.helpers;

public interface DocumentRegistry
{
}
