package com.tibco.xml.data.context;

import com.tibco.xml.data.node.XmlProps;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * Provides access to the underlying XML instance data.
 */
public interface XmlContext extends XmlProps, XmlTypes, NamespaceResolver, XmlTreeNode {
    /**
     * This static final int indicates that the position of this node
     * within its siblings is unknown.
     */
    public static final int POSITION_UNKNOWN = -1;

    /**
     * This static final int indicates that the position of this node
     * within its siblings is unique when matching same-name siblings.
     */
    public static final int POSITION_UNIQUE = -2;
    
    /**
     * Returns the node type as a short code. Implementations that only carry a location, such as
     * XmlContextOnXPathString, throw UnsupportedOperationException here instead of returning a
     * code.
     */
    short getNodeType();
    
    
    /**
     * Replaces this node's value with text. Implementations that cannot change the node throw
     * UnsupportedOperationException from this setter and the other setters below, as
     * XmlContextOnXPathString does.
     */
    public void setStringValue(String value);
    
    /**
     * set the typed value.
     * @param value
     */
    public void setTypedValue(XmlTypedValue value);
    
    /**
     * Schema declaration bound to this node. It is paired with setDeclaration, so a caller reads
     * back whatever was last attached.
     */
    SmDataComponent getDeclaration();
    
    /**
     * Attaches a schema declaration to a node that already exists. Schema information can
     * therefore be added after the tree is built.
     */
    public void setDeclaration(SmDataComponent decl);
    
    /**
     * Sets the schema type separately from the declaration, so the two can be attached at
     * different times.
     */
    public void setType(SmType type);
    
    /**
     * Validity state of this node, paired with setValidity below.
     */
    XmlValidity getValidity();
    
    public void setValidity(XmlValidity validity);
    
    /**
     * Position of this node within its siblings, or POSITION_UNKNOWN, or POSITION_UNIQUE.
     */
    int getPosition();
    
    /** true if there is at least one attribute. */
    boolean hasAttributes();

    /** true if there is at least one child. */
    boolean hasChildren();
    
    /**
     * @param name Must not be null.
     * @return The value of the attribute or null if it doesn't exist.
     */
    String getAttributeStringValue(ExpandedName name);

    /**
     * Sets the string value of the named attribute.
     *
     * @param name Must not be null.
     * @param value
     */
    void setAttributeStringValue(ExpandedName name, String value);

    /**
     * Returns the typed value of an attribute.
     * @param name Must not be null.
     * @return XmlTypedValue null if the attribute is not found.
     */
    XmlTypedValue getAttributeTypedValue(ExpandedName name);

    /**
     * Sets the typed value of an attribute.
     * @param name Must not be null.
     * @param value
     * @param decl
     */
    void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute decl);

    /**
     * Sets the typed value of an attribute.
     * @param name Must not be null.
     * @param value
     */
    void setAttributeTypedValue(ExpandedName name, XmlTypedValue value);



    /**
     * @return XmlContext or null if there is no first child.
     */
    XmlContext getFirstChild();

    /**
     * @return XmlContext or null if there is no following sibling.
     */
    XmlContext getFollowingSibling();

    /**
     * @return XmlContext or null if there is no last child.
     */
    XmlContext getLastChild();

    /**
     * @return XmlContext or null if there is no preceding sibling.
     */
    XmlContext getPrecedingSibling();

    /**
     * @return XmlContext or null if there is no parent.
     */
    XmlContext getParent();

    /**
     * @return XmlContext 
     */
    XmlContext getRoot();

    /**
     * @param name Must not be null.
     * @return XmlContext 
     */
    XmlContext getAttribute(ExpandedName name);

    /**
     * @return XmlContext 
     */
    XmlContext getFirstAttribute();
    
    /**
     * @return XmlContext 
     */
    XmlContext getNextAttribute();

    /**
     * @param prefix Must not be null.
     * @return XmlContext 
     */
    XmlContext getNamespace(String prefix);
    
    /**
     * @return XmlContext 
     */
    XmlContext getFirstNamespace();
    
    /**
     * @return XmlContext 
     */
    XmlContext getNextNamespace();

    /**
     * Makes this context into a new (empty) document context.
     */
    public void newDocument();
    
    /**
     * Creates an element for the document represented by this context.
     * 
     * @param elementName Must not be null.
     * @return XmlContext 
     */
    XmlContext createElement(ExpandedName elementName, XmlContext xmlContext);
}
