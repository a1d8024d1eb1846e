/*
 * Tree node reporting the XSL_COPY name that keeps an array of expanded names and a list of
 * NodeMarker children. writeTo emits an XSL_COPY element with those markers streamed inside it.
 * The same list is returned by getType and reordered by clearType.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.BindingNodeB;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.NodeSequence;

import org.xml.sax.SAXException;

/**
 * xsl:copy
 */
public final class NamedListConstructor extends AbstractTypedNode
        implements BindingNodeB {
    private final NodeList3 contents = new NodeList3();
    /**
     * Null until setNames is called; the array is stored as given, with no copy.
     */
    private ExpandedName[] names;
    
    public ExpandedName getExpandedName() { return XslNames.XSL_COPY; }
    
    /**
     * @return Returns the names.
     */
    public ExpandedName[] getNames() {
        return names;
    }
    /**
     * @param names The names to set.
     */
    public void setNames(ExpandedName[] names) {
        this.names = names;
    }
    
    public NodeSequence getType() {
        return contents;
    }
    
    /**
     * Only NodeMarker children are accepted; others throw UnsupportedOperationException.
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

    public void clearType() { contents.reorder(); }
    
    public void writeTo(XmlContentHandler ch) throws SAXException {
        ch.startElement(XslNames.XSL_COPY, null, XSDL.UNTYPED_ANY);
        // The finally block sends the end event even when sendTo throws, so start and end stay
        // paired on the handler; the exception still propagates.
        try {
            contents.sendTo(ch);
        } finally {
            ch.endElement(XslNames.XSL_COPY, null, XSDL.UNTYPED_ANY);
        }
    }
    
    public NamedListConstructor(Node2 parent, int lineno, int column) {
        super(parent, lineno, column);
    }

}
