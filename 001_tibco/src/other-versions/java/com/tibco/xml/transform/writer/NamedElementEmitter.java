/*
 * Writes an ExecutableNode as an XSL_CALL_TEMPLATE element with no children, whose only content is
 * a name attribute when the node has a name.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ExecutableNode;
import com.tibco.xml.transform.node.NamedItem;
import com.tibco.xml.transform.node.Node2;

import org.xml.sax.SAXException;

class NamedElementEmitter implements RootWriter {
    
    public void write(Node2 node, XmlContentHandler out, WriterContext context) throws SAXException {
        NamedItem executableNode = (ExecutableNode)node;
        
        out.startElement(XslNames.XSL_CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
        try {
            ExpandedName name = executableNode.getName4();
            // With a null name the element is written bare: a start event followed directly by the
            // end event from the finally block.
            if (name != null) {
                out.attribute(XslNames.NO_NS_NAME, name, null);
            }
            
        } finally {
            out.endElement(XslNames.XSL_CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
        }
    }
    
}
