/*
 * Comment node whose text is kept in the inherited m_value. It has no name, takes its whitespace
 * setting and system ID from its parent, with defaults when it has none, and sends one comment
 * event to whichever handler serializes it.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import org.xml.sax.SAXException;

/**
 * Implementation of a Comment Node.
 */
public final class Comment extends XiOptionalLeafNode {

    /** @see XiNode#getNodeKind */
    public XmlNodeKind getNodeKind() {
        return XmlNodeKind.COMMENT;
    }

    /** comments have no name; @see XiNode#getName */
    public ExpandedName getName() {
        return null;
    }

    /** follows the parent's setting; false without a parent */
    public boolean getPreserveWhitespace() {
        if (m_parent != null) {
            return m_parent.getPreserveWhitespace();
        } else {
            return false;
        }
    }

    /** @see XiNode#getSystemId */
    public String getSystemId() {
        if (m_parent != null) {
            return m_parent.getSystemId();
        } else {
            return null;
        }
    }

    /** @see com.tibco.xml.datamodel.XiNode#copy() */
    public XiNode copy() {
        // The copy takes only the text: it has no parent, so its system ID is null and its
        // whitespace setting is false.
        return new Comment(m_value);
    }

    /** @see com.tibco.xml.datamodel.XiNode#serialize(XmlSequenceHandler) */
    public void serialize(XmlSequenceHandler h) throws SAXException {
        h.comment(m_value);
    }

    /** @see com.tibco.xml.datamodel.XiNode#content(XmlContentHandler) */
    public void content(XmlContentHandler ch) throws SAXException {
        ch.comment(m_value);
    }

    /** @see com.tibco.xml.datamodel.XiNode#serialize(XmlContentHandler) */
    public void serialize(XmlContentHandler ch) throws SAXException {
        ch.comment(m_value);
    }
    
    public Comment(final String value) { 
        super(null, XmlNodeKind.COMMENT, value);
    }
    
    public Comment(final XiNode parent, final String value) {
        // The parent must be an XiParentNode; any other XiNode causes a ClassCastException.
        super((XiParentNode) parent, XmlNodeKind.COMMENT, value);
    }
}
