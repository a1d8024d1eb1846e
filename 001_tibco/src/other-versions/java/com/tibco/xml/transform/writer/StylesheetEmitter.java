/*
 * Writes a BindingNode as an XSL_ELEMENT element. Its name attribute is the text of the node's
 * start value and its namespace attribute the text of its end value, each only when set, followed
 * by the node's typed children.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.BindingNode;
import com.tibco.xml.transform.node.Node2;

import org.xml.sax.SAXException;

class StylesheetEmitter implements ConditionalWriter {

    public void write(Node2 node, XmlContentHandler out, WriterContext context) throws SAXException {
        BindingNode bindingNode = (BindingNode)node;
        
        out.startElement(XslNames.XSL_ELEMENT, null, XSDL.UNTYPED_ANY);
        try {
            if (bindingNode.getStart() != null) {
                out.attribute(XslNames.NO_NS_NAME, bindingNode.getStart().toString(), null);
            }
            
            if (bindingNode.getEnd() != null) {
                out.attribute(XslNames.NO_NS_NAMESPACE, bindingNode.getEnd().toString(), null);
            }
            
            ChildSerializer.writeChildren(bindingNode.getType(), out, context);
        
        } finally {
            // Closed in finally so start and end stay paired if a child write throws.
            out.endElement(XslNames.XSL_ELEMENT, null, XSDL.UNTYPED_ANY);
        }
    }
    
}
