/*
 * Wraps a BindingNodeB's typed children in an XSL_COPY element, writing them through
 * ChildSerializer; no attributes are added.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.BindingNodeB;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TypedNode;

import org.xml.sax.SAXException;

class ChildrenWrapperEmitter implements SubtreeWriter {
    
    public void write(Node2 node, XmlContentHandler out, WriterContext context) throws SAXException {
        TypedNode compositeNode = (BindingNodeB)node;
        
        out.startElement(XslNames.XSL_COPY, null, XSDL.UNTYPED_ANY);
        try {
            ChildSerializer.writeChildren(compositeNode.getType(), out, context);
        
        } finally {
            out.endElement(XslNames.XSL_COPY, null, XSDL.UNTYPED_ANY);
        }
    }
    
}
