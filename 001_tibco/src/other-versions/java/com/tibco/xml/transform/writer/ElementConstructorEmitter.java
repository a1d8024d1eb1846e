/*
 * Writes a ForEachNode as an XSL_VARIABLE element carrying its name and its select expression
 * rendered as text by the writer context, followed by the node's typed children.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ForEachNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.xquery.expr.SerializableExpr;

import org.xml.sax.SAXException;

class ElementConstructorEmitter implements BlockWriter {
    
    public void write(Node2 node, XmlContentHandler out, WriterContext context) throws SAXException {
        ForEachNode varNode = (ForEachNode)node;
        
        out.startElement(XslNames.XSL_VARIABLE, null, XSDL.UNTYPED_ANY);
        try {
            ExpandedName name = varNode.getName4();
            if (name != null) {
                out.attribute(XslNames.NO_NS_NAME, name, null);
            }
            
            SerializableExpr select = varNode.getSelect();
            // A null select writes no select attribute; the children are written either way.
            if (select != null) {
                String selectData = context.evaluate(select.getExpr(), varNode);
                out.attribute(XslNames.NO_NS_SELECT, selectData, null);
            }
            
            ChildSerializer.writeChildren(varNode.getType(), out, context);
        
        } finally {
            out.endElement(XslNames.XSL_VARIABLE, null, XSDL.UNTYPED_ANY);
        }
    }
    
}
