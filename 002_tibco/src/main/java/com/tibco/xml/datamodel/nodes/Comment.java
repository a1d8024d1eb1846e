/*
 * Represents an XML comment node whose text lives in the inherited m_value. It has no name, takes
 * its whitespace setting and system id from its parent, and writes itself out as a single comment
 * event on either output channel. A copy is a detached comment with the same text.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import org.xml.sax.SAXException;

public final class Comment extends TextNode
{
  
    public Comment(String value) 
    {
        super(null, XmlNodeKind.COMMENT, value);
    }

    /**
     * The parent must be a ContainerNode, or the cast throws ClassCastException.
     */
    public Comment(XiNode parent, String value) 
    {
        super((ContainerNode)parent, XmlNodeKind.COMMENT, value);
    }

    public XmlNodeKind getNodeKind()
    {
        return XmlNodeKind.COMMENT;
    }

    public ExpandedName getName() 
    {
        return null;
    }

    public boolean getPreserveWhitespace()
    {
        if (m_parent != null) return m_parent.getPreserveWhitespace();
        else return false;
    }

    public String getSystemId()
    {
        if (m_parent != null) return m_parent.getSystemId();
        else return null;
    }

    public XiNode copy()
    {
        return new Comment(m_value);
    }

    public void serialize(XmlSequenceHandler cnl) throws SAXException {
        cnl.comment(m_value);
    }
    
    public void content(XmlContentHandler channel) throws SAXException {
        channel.comment(m_value);
    }
    
    public void serialize(XmlContentHandler channel) throws SAXException {
        channel.comment(m_value);
    }
}
