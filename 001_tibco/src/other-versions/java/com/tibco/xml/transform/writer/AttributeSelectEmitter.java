/*
 * Writes a TemplateNode as an XSL_LET element with an optional name attribute, then an optional
 * select attribute holding the serialized select expression, then the node's typed children
 * through ChildSerializer.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.TemplateNode;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

class AttributeSelectEmitter implements NullWriter {
    
    public void write(Node2 node, XmlContentHandler out, WriterContext context) throws SAXException {
        // Any node that is not a TemplateNode fails here with ClassCastException before anything
        // is written.
        TemplateNode templateNode = (TemplateNode)node;
        
        out.startElement(XslNames.XSL_LET, null, XSDL.UNTYPED_ANY);
        try {
            ExpandedName name = templateNode.getName4();
            if (name != null) {
                out.attribute(XslNames.NO_NS_NAME, name, null);
            }
            
            SerializableExpr select = templateNode.getSelect();
            if (select != null) {
                String selectData = context.evaluate(select.getExpr(), templateNode);
                out.attribute(XslNames.NO_NS_SELECT, selectData, null);
            }
            
            ChildSerializer.writeChildren(templateNode.getType(), out, context);
        
        } finally {
            out.endElement(XslNames.XSL_LET, null, XSDL.UNTYPED_ANY);
        }
    }
    
}
