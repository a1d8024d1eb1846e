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
 * A navigable, typed view of one XML node. It combines properties, type access, namespace
 * resolution and tree navigation. Through it, callers can read and set string and typed values,
 * declarations, types, validity and attributes. They can also walk parents, siblings, attributes
 * and in-scope namespaces.
 */
public interface XmlContext extends
                             XmlProps,
                             XmlTypes,
                             NamespaceResolver,
                             XmlTreeNode {
    /**
     * Both position sentinels are negative, so they can never collide with a real sibling
     * position. XPathHelper throws on POSITION_UNKNOWN when building a step that needs a
     * predicate, so a node with this position cannot be addressed that way.
     */
    public final static int POSITION_UNKNOWN = -1;
    /**
     * Means the node needs no position predicate to be addressed. XPathHelper emits no "[n]" for
     * it, for example "/a/b" rather than "/a/b[1]".
     */
    public final static int POSITION_UNIQUE = -2;

    /**
     * Returns the type of Xml node this Xml context is. i.e. Document, Element,
     * Attribute, Text, etc
     *
     * @return Node type.
     * @see Node
     */
    public short getNodeType();

    /**
     * Set the String supplier
     */
    @Override
    public void setStringValue(String ss);

    /**
     * Set the typed value supplier
     *
     * @throws RuntimeException if called before setStringValue
     */
    @Override
    public void setTypedValue(XmlTypedValue ts);

    /**
     * Get the expected data component of this element, if any.
     *
     * @return The element, null if not known
     */
    @Override
    public SmDataComponent getDeclaration();

    /**
     * Set the expected data component of this element, if any.
     *
     * @param dc
     *            may be null
     */
    public void setDeclaration(SmDataComponent dc);

    /**
     * Set the type of this element, if any.
     *
     * @param type
     *            may be null
     */
    public void setType(SmType type);

    /** Get the validation status of this element.
     * @return The current status, NOT_SET if not set */
    public XmlValidity getValidity();

    /** Set the validation status of this element.
     * @param v one of XmlValidity values  */
    public void setValidity(XmlValidity v);


    /** Position among siblings, POSITION_UNKNOWN, or POSITION_UNIQUE.
     *
     * @return POSITION_UNKNOWN (-1) if no position information available, ie
     *         if context is a fragment (document is not a root) 0 if there is
     *         no parent 1 if there are siblings before this in document order
     *         otherwise if getNodeType()==Node.ELEMENT_NODE and this is &gt;=
     *         2nd occurance of getQName() then value, otherwise if data node
     *         parent.getCardinality()==VectorUtilities.CARDINALITY_KNOWN then
     *         value, otherwise POSITION_UNIQUE (-2)
     */
    public int getPosition();

    /**
     * Returns additional information about this Xml context.
     *
     * @return if the context has any attributes.
     */
    public boolean hasAttributes();

    /**
     * Returns additional information about this Xml context.
     *
     * @return if the context has any children.
     */
    public boolean hasChildren();

    /**
     * Gets the string value of the attribute identified by the qualified name
     * provided. The qualified name can be <em>null</em> to retrieve the
     * attribute with an empty namespace name as in
     * <code>Node.getAttributes().getNamedItem(name)</code>.
     *
     * @param name
     *            qualified name of attribute to look for.
     * @return String null if not found or reference cannot be resolved.
     */
    @Override
    public String getAttributeStringValue(ExpandedName name);

    /**
     * Sets the string value of the attribute identified by the qualified name
     * provided. The qualified name can be <em>null</em> to associate the
     * attribute with an empty namespace name as in
     * <code>Node.getAttributes().setNamedItem(Attr)</code>.
     *
     * @param name
     *            qualified name of attribute to look for.
     * @param value
     *            attribute value. <em>null</em>[not allowed]
     */
    public void setAttributeStringValue(ExpandedName name, String value);

    /**
     * Gets the typed value of the attribute identified by the qualified name
     * provided. The qualified name can be <em>null</em> to retrieve the
     * attribute with an empty namespace name as in
     * <code>Node.getAttributes().getNamedItem(name)</code>.
     *
     * @param name
     *            qualified name of attribute to look for.
     * @return XmlTypedValue null if not found or reference cannot be resolved.
     */
    @Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName name);

    /**
     * Sets the typed value of the attribute identified by the qualified name
     * provided. The qualified name can be <em>null</em> to associate the
     * attribute with an empty namespace name as in
     * <code>Node.getAttributes().setNamedItem(Attr)</code>.
     * <p>
     * The data component indicates whether this is the first time the type of the value has been set.
     * Implicit conversion to String-only values is acceptable.
     *
     * @param name
     *            qualified name of attribute to look for.
     * @param value
     *            attribute value. <em>null</em>[not allowed]
     * @param dc the declaration that the value is being set for - may be null
     */
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute dc);

    /**
     * Sets the typed value of the attribute identified by the qualified name
     * provided. The qualified name can be <em>null</em> to associate the
     * attribute with an empty namespace name as in
     * <code>Node.getAttributes().setNamedItem(Attr)</code>.
     * <p>
     * Implicit conversion to String-only values is acceptable.
     *
     * @param name
     *            qualified name of attribute to look for.
     * @param value
     *            attribute value. <em>null</em>[not allowed]
     */
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value);

    /**
     * Gets the first child node.
     *
     * @return XmlContext null if not found.
     */
    public XmlContext getFirstChild();

    /**
     * Gets the next child node.
     *
     * @return XmlContext null if not found.
     */
    public XmlContext getFollowingSibling();

    /**
     * Gets the last child node.
     *
     * @return XmlContext null if not found.
     */
    public XmlContext getLastChild();

    /**
     * Gets the previous child node.
     *
     * @return XmlContext null if not found.
     */
    public XmlContext getPrecedingSibling();

    /**
     * Gets the parent node.
     *
     * @return XmlContext null if not found.
     */
    public XmlContext getParent();

    /**
     * Gets the root node.
     *
     * @return XmlContext null if not found.
     */
    public XmlContext getRoot();


    /**
     * Get the attribute for the given name.
     *
     * @param name
     *            qualified name of attribute to look for.
     * @return An XmlContext for the attribute with the given qualified name
     *         or <em>null</em> if the attribute does not exist.
     */
    public XmlContext getAttribute(ExpandedName name);

    /**
     * Get the first attribute reference associated with this node.
     *
     * @return an XmlContext for the first attribute or <em>null</em> if no
     *         attributes exist.
     */
    public XmlContext getFirstAttribute();

    /**
     * Get the next attribute reference associated with this node.
     *
     * @return an XmlContext for the next attribute or <em>null</em> if no
     *         more attributes exist. Null values are always returned if calling
     *         getNextAttribute() is called before getFirstAttribute().
     */
    public XmlContext getNextAttribute();

    /**
     * Get the namespace specified by the given prefix.
     * This may be the prefix associated with the namespace within this node,
     * or the prefix associated with the default namespace with "xmlns" or
     * "xmlns:[prefix]".
     * @return an XmlContext for the namespace, or <em>null</em> if no
     *         namespace exists for this prefix.
     */
    public XmlContext getNamespace(String prefix);

    /** Get the first namespace associated with this node.
     * Namespaces in scope are:
     * <ol><li>Any namespace declarations within this node's attributes</li>
     * <li>Any namespace declarations within this node's parents attributes</li>
     * <li>Any declared prefixes on this node</li>
     * <li>Any declared prefixes on this node's parents</li>
     * </ol>
     * @return the first in-scope namespace or <em>null</em> if no
     *         namespaces exist.
     */
    public XmlContext getFirstNamespace();

    /**
     * Get the next namespace associated with this node.
     *
     * @return the next namespace or <em>null</em> if no more namespaces exist.
     *         Null values are always returned if calling
     *         getNextNamespace() is called before getFirstNamespace().
     */
    public XmlContext getNextNamespace();


    public void newDocument();

    /**
     * Create new XmlContext and establish relationship with this XmlContext
     * depending on the type of XmlContext passed in.
     *
     * @param source
     *            XmlContext to copy source data.
     */
    public XmlContext createElement(ExpandedName name, XmlContext source);
}
