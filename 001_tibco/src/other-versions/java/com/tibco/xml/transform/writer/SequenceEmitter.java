/*
 * Writes a ContainerNode2 as one element named by the name field, which defaults to
 * XSL_STYLESHEET. Each child is written in order by handing it back to the writer context.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContainerNode2;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.PatternHolder;

import org.xml.sax.SAXException;

class SequenceEmitter implements NamedNodeWriter {
    
    /**
     * Default used until setName is called; the same value names both the start and the end event.
     */
    private ExpandedName name = XslNames.XSL_STYLESHEET;
    
    public ExpandedName getName() {
        return name;
    }
    
    public void setName(ExpandedName name) {
        this.name = name;
    }
    
    
    public void write(Node2 node, XmlContentHandler out, WriterContext context) throws SAXException {
        ContainerNode2 containerNode = (ContainerNode2)node;
        
        out.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            PatternHolder [] children = containerNode.getChildren2();
            // An empty child array yields an empty element; each child goes through
            // context.writeNode, so its writer is selected and cached there.
            for (int i = 0; i < children.length; i++) {
                context.writeNode(children[i], out);
            }
            
        } finally {
            out.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
