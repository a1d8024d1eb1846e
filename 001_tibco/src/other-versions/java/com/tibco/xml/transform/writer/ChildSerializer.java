/*
 * Streams a node's children, handing each one to WriterContext.writeNode so that the context
 * chooses its writer. Element writers call this after writing their attributes.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.OptionalNode;
import com.tibco.xml.transform.node.ValueProvider;

import org.xml.sax.SAXException;

class ChildSerializer {

	static public void writeChildren(ValueProvider children, XmlContentHandler handler, WriterContext writerContext) throws SAXException {
		// Nodes are pulled until the provider reports none present, so an empty provider writes
		// nothing.
		OptionalNode optional = children.getOptional();
		while (optional.isPresent()) {
			Node2 next = optional.getNode();
			writerContext.writeNode(next, handler);
			optional = children.getOptional();
		}
	}
		
}
