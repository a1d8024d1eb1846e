/*
 * Receives element, attribute and mixed-text appends and element ends for building XML; each step
 * may fail with SinkException.
 */
package com.tibco.xml.util;

public interface SaxSink {

	SaxSink appendElement(String qname, String name, boolean isEmpty) throws SinkException;

	void appendAttribute(String name, String value) throws SinkException;

	void appendMixedText(String value) throws SinkException;

	void endElement(String sname, String name) throws SinkException;

}
