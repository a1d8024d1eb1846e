/*
 * Tree node reporting the XSL_TIMING name. Its only children are NodeMarker instances, kept in one
 * list that also serves as its type sequence. It can write itself to an XmlContentHandler as an
 * element named XSL_TIMING.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.NodeSequence;
import com.tibco.xml.transform.node.SimpleNode;

import org.xml.sax.SAXException;

/**
 * xsl:timing
 */
public final class ElementConstructor extends AbstractTypedNode
        implements SimpleNode {
    private final NodeList3 contents = new NodeList3();
    
    public NodeSequence getType() {
        return contents;
    }
    
    public ExpandedName getExpandedName() { return XslNames.XSL_TIMING; }
    
    /**
     * Non-marker children throw UnsupportedOperationException.
     */
    public void addChild2(Node2 child) {
        if (child instanceof NodeMarker) {
            contents.add((NodeMarker) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    public boolean hasChildren() { return contents.size() > 0; }
    public Node2[] getChildren() {
        if (contents.size() != 0) {
            return contents.toArray();
        }
        return BaseNode.EMPTY;
    }

    /**
     * Reorders the same list that getType returns.
     */
    public void clearType() { contents.reorder(); }
    
    /**
     * Start and end are sent back to back with nothing between them, so the markers held in
     * contents are not part of the output.
     */
    public void writeTo(XmlContentHandler ch) throws SAXException {
        ch.startElement(XslNames.XSL_TIMING, null, XSDL.UNTYPED_ANY);
        ch.endElement(XslNames.XSL_TIMING, null, XSDL.UNTYPED_ANY);
    }
    
    public ElementConstructor(Node2 parent, int line, int column) {
        super(parent, line, column);
    }
}
