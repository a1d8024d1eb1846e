/*
 * Writes a single branch of a ChoiceNode, with no element of its own: the when node if it is set,
 * otherwise the otherwise node.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.node.ChoiceNode;
import com.tibco.xml.transform.node.Node2;

import org.xml.sax.SAXException;

class ChoiceElementWriter implements ChoiceWriter {

	public void write(Node2 node, XmlContentHandler ctxt, WriterContext writerContext) throws SAXException {

		final ChoiceNode o = (ChoiceNode) node;
		// When both branches are set, when wins. If neither is set, a RuntimeException with no
		// message is thrown and nothing is written.
		if (o.getWhen() != null) {
			writerContext.writeNode(o.getWhen(), ctxt);
		} else if (o.getOtherwise() != null) {
			writerContext.writeNode(o.getOtherwise(), ctxt);
		} else {
			throw new RuntimeException();
		}
	}

}
