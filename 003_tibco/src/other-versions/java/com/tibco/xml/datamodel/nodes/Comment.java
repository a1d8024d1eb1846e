/*
 * A comment node that keeps its text in the inherited m_value and passes it to the handler's
 * comment callback when serialized; like Attribute, it takes whitespace handling and system id
 * from its parent, giving false and null while detached.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import org.xml.sax.SAXException;

public final class Comment extends ValueNode {
	
	public Comment(String data) {
	    super(null, XmlNodeKind.COMMENT, data);
	}
	
	/**
	 * The owner must be an AbstractParentNode, or the cast throws ClassCastException.
	 */
	public Comment(XiNode owner, String data) {
	    super((AbstractParentNode)owner, XmlNodeKind.COMMENT, data);
	}
    
	public XmlNodeKind getNodeKind() {
	    return XmlNodeKind.COMMENT;
	}
	
	public ExpandedName getName() {
	    return null;
	}

	
    public boolean getPreserveWhitespace() {
		if (super.m_parent != null) {
			return super.m_parent.getPreserveWhitespace();
		} else {
			return false;
		}
	}

	
    public String getSystemId() {
		if (super.m_parent != null) {
			return super.m_parent.getSystemId();
		} else {
			return null;
		}
	}
   
	/**
	 * The copy holds the same text but has no parent.
	 */
	public XiNode copy() {
		return new Comment(m_value);
	}
	
	public void serialize(XmlSequenceHandler results) throws SAXException {
    	results.comment( m_value );
    }
    
	public void content(XmlContentHandler results) throws SAXException {		
        results.comment( m_value );
    }
	
	public void serialize(XmlContentHandler results) throws SAXException {		
        results.comment( m_value );
    }
	
}
