package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;

/**
 * Interface defining for a hint on how the XML should be constructed
 * 
 */
public interface XmlLoadConfig extends XmlNodeTest {

    /**
     * Determines if whitespace (as defined by the XML Specification, XXX find reference)
     * should be stripped.
     *
     * @param type the name of the node or type to check
     */
    public boolean getStripWhitespace(ExpandedName type);

    /**
     * Determines if the construct should include comments.
     */
    public boolean getIncludeComments();

    /**
     * Determines if the construct should include processingInstructions.
     */
    public boolean getIncludeProcessingInstructions();
}
