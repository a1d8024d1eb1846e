package com.tibco.xml.data.primitive;

import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;

/**
 * Interface that defines an Xml Node
 */

public interface XmlNode extends XmlItem, XmlLexicalContext {

    /**
     * @return The node kind (can be one of document, element, text, comment,
     * processing-instruction or namespace).
     */
    XmlNodeKind getNodeKind();

    /**
     * @return The node name/expanded name
     */
    ExpandedName getName();

    /**
     * @return Prefix
     */
    String getPrefix();

    /**
     * @return String value of node
     */
    String getStringValue();

    /**
     * Get the string value of the node, limited by the given node test.
     */
    String getStringValue(XmlNodeTest nodeTest);

    /**
     * Get the typed value of XmlNode
     */
    @Override
    XmlTypedValue getTypedValue();

    /**
     * @return true iff. this node is lexical (was originally lexically defined)
     */
    boolean isLexical();

    /**
     * @return the SmDataComponent for this node if available
     */
    SmDataComponent getDeclaration();

    /**
     * @return the SmType for this node if available
     */
    SmType getType();
    
    /**
     * Get the string value of an attribute with given name.
     */
    String getAttributeStringValue(ExpandedName name);

    /**
     * Get the typed value of an attribute with given name.
     */
    XmlTypedValue getAttributeTypedValue(ExpandedName name);

    /**
     * @return an enumeration over the ExpandedName objects for the attributes
     * of this node
     */
    Enumeration getAttributeNames();

    /**
     * Index stored on the node; setIndex writes it and getIndex reads it back.
     */
    int getIndex();
    void setIndex(int i);

    /**
     * String and typed values have separate setters; setTypedValue below sets the typed one.
     */
    void setStringValue(String value);
    
    /**
     * Sets the typed value of the node.
     */
    void setTypedValue(XmlTypedValue value);
}
