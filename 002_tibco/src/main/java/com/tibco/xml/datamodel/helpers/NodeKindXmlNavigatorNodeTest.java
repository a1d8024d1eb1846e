/*
 * Tests whether a navigator reports a given node kind for a context object, with one shared
 * instance per node kind. The constructor is private, so the seven constants are the only
 * instances, and lookup maps each kind to its constant instead of building a new test. matches
 * asks the navigator for the context's kind and compares it by reference with the stored kind.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * Matches objects based on the specified XmlNodeKind.
 */
public final class NodeKindXmlNavigatorNodeTest implements XmlNavigatorNodeTest {
    /**
     * One shared instance per kind; lookup hands out these same objects.
     */
    public final static XmlNavigatorNodeTest DOCUMENT = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.DOCUMENT);
    public final static XmlNavigatorNodeTest ELEMENT = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.ELEMENT);
    public final static XmlNavigatorNodeTest ATTRIBUTE = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.ATTRIBUTE);
    public final static XmlNavigatorNodeTest COMMENT = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.COMMENT);
    public final static XmlNavigatorNodeTest TEXT = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.TEXT);
    public final static XmlNavigatorNodeTest PROCESSING_INSTRUCTION = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.PROCESSING_INSTRUCTION);
    public final static XmlNavigatorNodeTest NAMESPACE = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.NAMESPACE);
    
    /**
     * Private so that instances exist only as the constants above; a null kind fails at once with
     * the short class name as the message.
     */
    private NodeKindXmlNavigatorNodeTest(XmlNodeKind kind) {
        if (kind == null) {
            throw new NullPointerException(StripQualifiers.strip(XmlNodeKind.class.getName()));
        }
        
        this.kind = kind;
    }

    /**
     * Both arguments are required; for example, ELEMENT.matches(x, nav) is true only when
     * nav.getNodeKind(x) returns the XmlNodeKind.ELEMENT object itself.
     */
    public boolean matches(Object context, XmlNavigator navigator) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
	if (navigator == null) {
	    throw new IllegalArgumentException();
	}
        
	return (kind == navigator.getNodeKind(context));
    }
    
    /**
     * Determines if this nodetest is a NO-OP. ie, would always return true.
     * @return true if this is a NO-OP, false otherwise.
     */
    public boolean isNoOp() {
        // Always false, because a kind test rejects every node of another kind.
        return false;
    }

    /**
     * Returns the shared instance for the specified node kind.
     * @param kind
     * @return Never null.
     */
    public static XmlNavigatorNodeTest lookup(XmlNodeKind kind) {
        // Unlike the constructor, this message uses the fully qualified class name.
        if (kind == null) {
            throw new NullPointerException(XmlNodeKind.class.getName());
        }
        
        if (kind == XmlNodeKind.ELEMENT) {
            return ELEMENT;
        }
        else
        if (kind == XmlNodeKind.ATTRIBUTE) {
            return ATTRIBUTE;
        }
        else
        if (kind == XmlNodeKind.NAMESPACE) {
            return NAMESPACE;
        }
        else
        if (kind == XmlNodeKind.DOCUMENT) {
            return DOCUMENT;
        }
        else
        if (kind == XmlNodeKind.COMMENT) {
            return COMMENT;
        }
        else
        if (kind == XmlNodeKind.TEXT) {
            return TEXT;
        }
        else
        if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return PROCESSING_INSTRUCTION;
        }
        else {
            // Reached for any kind that has no constant above; the kind's string form becomes the
            // message.
            throw new IllegalArgumentException(kind.toString());
        }
    }
    
    /**
     * Set once in the constructor and never null.
     */
    private final XmlNodeKind kind;
}
