/*
 * Copies every element nested inside an annotation into an XiNode tree under the given annotation
 * node, one element node per start tag. A single instance handles the whole subtree: startChild
 * returns itself, depth counts the open elements, and current tracks the node that receives new
 * content. Character data is buffered and written as one text node whenever an element starts or
 * ends, so text keeps its position relative to sibling elements.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Captures raw content as annotation.
 */
class RawContentHandler
        extends XSDLSchemaContentHandler
{
    private final static XiFactory factory = XiFactoryFactory.newInstance();
    private XiNode current;
    private int depth;
    private StringBuffer text;


    /**
     * current starts at the captured annotation element; a depth of 0 means no captured element is
     * open yet.
     */
    RawContentHandler(XiNode annotation) {
        current = annotation;
        text = new StringBuffer();
        depth = 0;
    }


    public void
    characters(char[] ch, int start, int length)
            throws SAXException {
        if (length != 0) {
            // Append it to the buffer to be flushed later.
            text.append(ch, start, length);
        }
    }


    /**
     * Flushing before a child is created keeps the preceding text ahead of that child. An empty
     * buffer adds no node, so adjacent tags produce no empty text nodes.
     */
    private void
    flushText() {
        if (text.length() > 0) {
            current.appendChild(factory.createTextNode(text.toString()));
            text.setLength(0);
        }
    }


    public void
    start(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        depth++;
        flushText();
        XiNode elem = factory.createElement(
                ExpandedName.makeName(
                        NoNamespace.normalizeNamespaceURI(uri), localName
                        )
                );
        // Set the attributes and NSIs.
        addAttrsAndNSs(attrs, elem);
        current.appendChild(elem);
        current = elem;
    }


    public ShallowContentHandler
    startChild(String uri, String localName, String qName, Attributes attrs)
            throws SAXException {
        return this;
    }


    /**
     * Trailing text is flushed into the element being closed before current moves back to its
     * parent.
     */
    public void
    end(String uri, String localName, String qName)
            throws SAXException {
        flushText();
        current = current.getParentNode();
        depth--;
    }


    public void
    comment(char[] ch, int start, int length) {
        AnnotationContentHandler.appendComment(current, ch, start, length);
    }


    public void
    processingInstruction(String target, String data) {
        AnnotationContentHandler.appendProcessingInstruction(current, target, data);
    }


    /**
     * While depth > 0 this handler names itself as parent, so closing a nested element returns to
     * the same instance. Only after the outermost captured element ends does the real parent take
     * over.
     */
    public ShallowContentHandler
    getParent() {
        return depth == 0 ?
                super.getParent() :
                this;
    }


    /**
     * Only the outermost captured element starts and ends a use; nested elements share the same
     * instance without changing that state.
     */
    public void
    startUse(ShallowContentHandler boss) {
        if (depth == 0) {
            super.startUse(boss);
        }
    }


    public void
    endUse() {
        if (depth == 0) {
            super.endUse();
        }
    }


    public boolean
    isInUse() {
        // Never reported as in use.
        return false;
    }
}
