package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * <P>XiNode represents a node in the parsed XML document. This interface is used
 * for programmatically manipulating the parsed representation of a XML document.
 * 
 */
public interface XiNode extends XmlTreeNode {

    /**
     * Sets the text value of this node.
     */
    public void setStringValue(String text);


    /**
     * Sets the typed value of this node.
     */
    public void setTypedValue(XmlTypedValue value);

    /**
     * @return true if this node has Attributes, namespaces.
     */
    public boolean hasAttributes();

    /**
     * @return the first attribute of this node.
     */
    public XiNode getFirstAttribute();

    /**
     * @return the attribute node identified by the name.
     */
    public XiNode getAttribute(ExpandedName name);

    /**
     * Append the attribute.
     */
    public void setAttribute(XiNode attribute);

    /**
     * Set a particular attribute with the name specified and text value.
     */
    public XiNode setAttributeStringValue(ExpandedName name, String value);

    /**
     * Sets a value to a particular attribute value.
     * @param name Expanded name for the attribute.
     * @param typedValue Typed value for the attribute.
     * @return attribute node created.
     */
    public XiNode setAttributeTypedValue(
        ExpandedName name,
        XmlTypedValue typedValue,
        SmAttribute declaration);

    /**
     * Same as the three-argument form, but no SmAttribute declaration is given.
     */
    public XiNode setAttributeTypedValue(
            ExpandedName name,
            XmlTypedValue typedValue);
    /**
     * Removes the attribute identified by the expanded name.
     */
    public XiNode removeAttribute(ExpandedName name);

    /**
     * @return true if in-scope namespaces are available.
     */
    public boolean hasNamespaces();

    /**
     * @return the first in-scope namespace available for this node.
     */
    public XiNode getFirstNamespace();

    /**
     * @return the in-scope namespace associated with the prefix.
     */
    public XiNode getNamespace(String prefix);

    /**
     * Sets the in-scope namespace.
     */
    public void setNamespace(XiNode namespace);

    /**
     * Binds a namespace URI with the prefix specified.
     * @return namespace node created.
     */
    public XiNode setNamespace(String prefix, String namespace);

    /**
     * Removes the namespace.
     */
    public XiNode removeNamespace(String prefix);



    /**
     * @return true if this node has child nodes.
     */
    public boolean hasChildNodes();

    /**
     * @return the first child of this node.
     */
    public XiNode getFirstChild();

    /**
     * @return the last child of this node.
     */
    public XiNode getLastChild();

    /**
     * Add the node specified to the end of the children list.
     */
    public XiNode appendChild(XiNode child);

    /**
     * Creates an element with the name specified, and adds to the child list.
     */
    public XiNode appendElement(ExpandedName name);

    /**
     * Creates an element with the name and the text value specified, and
     * adds to the child list.
     */
    public XiNode appendElement(ExpandedName name, String strValue);


    /**
     * Creates an element with the name and the typed value specified, and
     * adds to the child list.
     */
    public XiNode appendElement(ExpandedName name, XmlTypedValue value);
    /**
     * Create a XiNode of type XmlNode.TEXT and add to the child list.
     */
    public void appendText(String text);
    /**
     * Create a XiNode of type XmlNode.TEXT and add to the child list.
     */
    public void appendText(XmlTypedValue typedValue);
    /**
     * Inserts the new node before the reference node (refChild) specified.
     */
    public XiNode insertBefore(XiNode newChild, XiNode refChild);

    /**
     * Remove the child node specified.
     */
    public XiNode removeChild(XiNode node);
    /**
     * Remove the child node specified, copying the grandchildren
     * if copychildren == true
     */
    public XiNode removeChild(XiNode node, boolean copychildren);


    /**
     * Returns the node that holds this one in its child list.
     */
    public XiNode getParentNode();

    /**
     * Returns the root node of the tree this node belongs to.
     */
    public XiNode getRootNode();

    public boolean hasNextSibling();

    public XiNode getNextSibling();

    public boolean hasPreviousSibling();

    public XiNode getPreviousSibling();

    /**
     * Returns a new node and leaves this node unchanged.
     */
    public XiNode copy();

    /**
     * sets the node's schema component.
     */
    public void setDeclaration(SmDataComponent declaration);

    /**
        * set the simple type of the text value of this node
     */
    public void setType(SmType type);

    /**
        * get the Validity value
     */
    public XmlValidity getValidity();
    /**
        * set the Validity value
     */
    public void setValidity(XmlValidity validity);

    /**
        * this will set all children and children's attributes and namespaces recursively
     */
    public void setBaseURI(String baseURI);

    /**
     * set the line number
     */
    public void setLineNumber(int n);
    /**
     * set the column number
     */
    public void setColumnNumber(int n);

    /**
        * calls TreeNode.normalize() method.
     */
    public void normalize();

    /**
     * Calls TreeNodeImpl.number() method.
     */
    public void number();

    /**
     * The factory that made this node, to be used when creating nodes for the same tree.
     */
    public XiFactory getNodeFactory();

    /**
     * These accessors treat the typed value as a list of atoms. getAtomicValue(int) reads one atom
     * by index, and getAtomicValueCount gives how many there are.
     */
    public XmlAtomicValue getAtomicValue();
    public XmlAtomicValue getAtomicValue(int n);
    public int getAtomicValueCount();
    public void setAtomicValue(XmlAtomicValue value) ;
    /**
     * Replaces the whole atom list at once, while setAtomicValue sets a single atom.
     */
    public void setAtomicValues(XmlAtomicValue[] value);

}
