package com.tibco.xml.util;

/**
 * Appends an element; a failure is reported as ContentException.
 */
public interface ElementAppender {

	ElementAppender appendElement(String qname, String name, boolean isEmpty) throws ContentException;

}
