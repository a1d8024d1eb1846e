/*
 * Writes a TypedValueNode as a single text event carrying its typed value, not marked as CDATA,
 * with no surrounding element.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TypedValueNode;

import org.xml.sax.SAXException;

class TextNodeEmitter implements ReferenceWriter {
    
    public void write(Node2 node, XmlContentHandler out, WriterContext context) throws SAXException {
        TypedValueNode textNode = (TypedValueNode)node;
        out.text(textNode.getTypedValue(), false);
    }
}
