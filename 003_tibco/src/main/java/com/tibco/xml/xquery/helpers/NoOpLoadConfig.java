/*
 * Supplies one shared load configuration that keeps whitespace, comments and processing
 * instructions, returns no content filter, matches every node and reports itself as a no-op.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Load config that returns what is effectively a no-op predicate and also does default
 * on everything else.
 */
public class NoOpLoadConfig implements XmlNodeTest {
    private final static XmlNodeTest INSTANCE = new NoOpLoadConfig();
    
    /**
     * The constructor is private, so outside code gets the shared INSTANCE through getInstance.
     */
    private NoOpLoadConfig() {        
    }
    
    public static XmlNodeTest getInstance() {
        return INSTANCE;
    }

    /**
     * The type annotation is ignored, so whitespace is kept for every type.
     */
    public boolean getStripWhitespace(ExpandedName typeAnnotation) {
        return false;
    }

    public boolean getIncludeComments() {
        return true;
    }

    public boolean getIncludeProcessingInstructions() {
        return true;
    }
    
    public XmlContentFilter getFilter() {
        return null;
    }

    public boolean matches(XmlTreeNode node) {
        return true;
    }

    public boolean isNoOp() {
        return true;
    }
    
}
