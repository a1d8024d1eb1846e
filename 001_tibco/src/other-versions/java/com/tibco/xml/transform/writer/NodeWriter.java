/*
 * Contract for every writer: emit one node, using the context for nested nodes and expressions.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.node.Node2;

import org.xml.sax.SAXException;

public interface NodeWriter {

	void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException;
	
}
