/*
 * Presents a Java object graph as a read-only XML tree behind the XmlCursor interface. Nodes are
 * built lazily, either by reflection over a bean's getters or, when a schema declaration is
 * attached, by letting XmlInstanceFactory generate the element through an inner handler that reads
 * the bean. The cursor position is a NodeStack of BeanNode entries, with the current node on top
 * and an empty stack standing for the document node. Moves push and pop these shared entries, and
 * the first root entry popped is cached in rootNode so that later visits reuse it. Each BeanNode
 * builds its two node lists once, on first request. Methods that would change content or structure
 * throw UnsupportedOperationException, while schema, validity and index can be stored on nodes.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.util.CharBuilder;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceFactory;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.SmElementsInContextBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Node types throughout are the short codes that getNodeKind maps: 9 document, 1 element, 2
 * attribute, 3 text and 13 namespace, with 7 and 8 only named there. An element's bean-derived
 * element and text children sit in its BeanNode's attributeList and are walked by moveToChildEdge
 * and moveToSibling. Its schema-generated attribute nodes sit in childList and are walked by
 * moveToFirstAttribute and moveToNextAttribute.
 */
public class XmlCursor4Bean extends XmlCursorBase
{

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getName()
     */
    @Override
    public ExpandedName getName()
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 1:
            {
                BeanNode node = nodeStack.peek();

                // A declaration wins over any reflective name. It is set on the root when an
                // element was supplied, and on every node produced from schema elements or by
                // BeanChoicesHandler.
                if (node.declaration != null)
                {
                    final SmComponent declaration = node.declaration;

                    final ExpandedName name = ExpandedName.makeName(NoNamespace
                            .normalizeNamespaceURI(declaration.getNamespace()), declaration
                            .getName());
                    return name;
                }
                else
                {
                    // A Class accessor marks a node that stands for an object itself. Its name is
                    // the class name after StripQualifiers.strip with the first letter lowered, in
                    // this cursor's namespace; for example, a class that strips to "Address" gives
                    // "address".
                    if (node.accessor instanceof Class)
                    {
                        final String name = XmlCursor4Bean
                                .decapitalize(StripQualifiers.strip(((Class) node.accessor)
                                        .getName()));
                        final ExpandedName expandedName = ExpandedName.makeName(this.namespace,
                                name);

                        return expandedName;
                    }
                    else if (node.accessor instanceof Method)
                    {
                        // A Method accessor marks a property read from the owning bean:
                        // getZipCode() gives "zipCode", isActive() gives "active", and iterator()
                        // stays "iterator".
                        final String name = XmlCursor4Bean.propertyName(((Method) node.accessor));
                        final ExpandedName expandedName = ExpandedName.makeName(this.namespace,
                                name);

                        return expandedName;
                    }
                    else
                    {
                        throw new RuntimeException(node.accessor.getClass().getName());
                    }
                }
            }
            case 2:
            {
                // Attribute nodes are created only by BeanChoicesHandler.attribute, which passes
                // the attribute declaration, so the first branch is the one reached. The
                // reflective branches keep class and method names unchanged, with no prefix
                // removal or lowering.
                BeanNode node = nodeStack.peek();

                if (node.declaration != null)
                {
                    final SmComponent declaration = node.declaration;

                    final ExpandedName name = ExpandedName.makeName(NoNamespace
                            .normalizeNamespaceURI(declaration.getNamespace()), declaration
                            .getName());
                    return name;
                }
                else
                {
                    if (node.accessor instanceof Class)
                    {
                        final String name = StripQualifiers
                                .strip(((Class) node.accessor).getName());
                        final ExpandedName expandedName = ExpandedName.makeName(this.namespace,
                                name);

                        return expandedName;
                    }
                    else if (node.accessor instanceof Method)
                    {
                        final String name = ((Method) node.accessor).getName();
                        final ExpandedName expandedName = ExpandedName.makeName(this.namespace,
                                name);

                        return expandedName;
                    }
                    else
                    {
                        throw new RuntimeException(node.accessor.getClass().getName());
                    }
                }
            }
            case 3:
            case 9:
                // Text and document nodes have no name property, so asking for one throws rather
                // than returning an empty name.
                throw new UndefinedPropertyException("name", getNodeKind());
            case 13:
            {
                // The single namespace node pushed by moveToFirstNamespace has an empty local name
                // in no namespace; its URI is carried as its string value instead.
                final String namespace = NoNamespace.URI;
                final String name = "";
                return ExpandedName.makeName(namespace, name);
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getPrefix()
     */
    @Override
    public String getPrefix()
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            // No prefixes are tracked anywhere, so every named node kind reports the empty prefix.
            case 2:
            case 1:
            case 13:
                return ("");
            case 3:
            case 9:
                throw new UndefinedPropertyException("prefix", getNodeKind());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getNodeKind()
     */
    @Override
    public XmlNodeKind getNodeKind()
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 9:
                return XmlNodeKind.DOCUMENT;
            case 1:
                return XmlNodeKind.ELEMENT;
            case 2:
                return XmlNodeKind.ATTRIBUTE;
            case 3:
                return XmlNodeKind.TEXT;
            case 8:
                return XmlNodeKind.COMMENT;
            case 7:
                return XmlNodeKind.PROCESSING_INSTRUCTION;
            case 13:
                return XmlNodeKind.NAMESPACE;
            default:
                throw new UnsupportedOperationException("nodeType=" + getNodeType());
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getNodeType()
     */
    @Override
    public short getNodeType()
    {
        // An empty stack means the cursor sits on the document node; otherwise the top BeanNode
        // supplies the type. This check keeps peek, which throws NoSuchElementException on an
        // empty LinkedList, from being reached on the document.
        return (nodeStack.isEmpty() ? 9 : nodeStack.peek().nodeType);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getStringValue()
     */
    @Override
    public String getStringValue()
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 9:
            case 1:
                // Document and element values are delegated to XmlCursorBase.getStringValue, which
                // fills the builder from this cursor.
                CharBuilder chars = new CharBuilder();
                XmlCursorBase.getStringValue(this, chars);
                return chars.toString();
            case 2:
            case 13:
                // Attribute and namespace targets are Strings. attribute() stores either the raw
                // string or the typed value's serialized form, and moveToFirstNamespace stores the
                // namespace URI.
                return ((String) nodeStack.peek().target);
            case 3:
                // A text target is a String from text(String), an XmlTypedValue from
                // text(XmlTypedValue), or a simple-typed bean value. For example, an Integer 42
                // read from a getter becomes "42" through toString.
                BeanNode node = nodeStack.peek();

                if (node == null)
                {
                    throw new RuntimeException();
                }

                if (node.target == null)
                {
                    throw new RuntimeException();
                }

                return (node.target.toString());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getStringValue(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    @Override
    public String getStringValue(final XmlNodeTest nodeTest)
    {
        // A node that fails the test contributes the empty string rather than an exception. For a
        // matching document or element, the test is also handed on to
        // XmlCursorBase.getStringValue.
        if (nodeTest.matches(this))
        {
            final short nodeType = getNodeType();

            switch (nodeType)
            {
                case 9:
                case 1:
                    CharBuilder chars = new CharBuilder();
                    XmlCursorBase.getStringValue(this, nodeTest, chars);
                    return chars.toString();
                case 2:
                case 13:
                    return ((String) nodeStack.peek().target);
                case 3:
                    BeanNode node = nodeStack.peek();

                    if (node == null)
                    {
                        throw new RuntimeException();
                    }

                    if (node.target == null)
                    {
                        throw new RuntimeException();
                    }

                    return (node.target.toString());
                default:
                    throw new UnsupportedOperationException();
            }
        }
        else
        {
            return "";
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setStringValue(java.lang.String)
     */
    @Override
    public void setStringValue(final String value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getTypedValue()
     */
    @Override
    public XmlTypedValue getTypedValue()
    {
        // Every value is wrapped as an XsString, whatever schema type valueType names. The text
        // comes from getStringValue, so that method's exceptions apply here as well.
        return new XsString(this.getStringValue());
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setTypedValue(com.tibco.xml.data.primitive.XmlTypedValue)
     */
    @Override
    public void setTypedValue(final XmlTypedValue value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#isLexical()
     */
    @Override
    public boolean isLexical()
    {
        // Reported unconditionally for every node kind.
        return (true);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getBaseURI()
     */
    @Override
    public String getBaseURI()
    {
        switch (getNodeType())
        {
            case 9:
            case 1:
                // Document and element nodes report a null base URI; the other named kinds have no
                // base-uri property.
                return (null);
            case 3:
            case 7:
            case 8:
            case 13:
            case 2:
                throw new UndefinedPropertyException("base-uri", getNodeKind());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getPreserveWhitespace()
     */
    @Override
    public boolean getPreserveWhitespace()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getSchema()
     */
    public SmSchema getSchema()
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 1:
                // The schema lives on the element's own BeanNode. It is seen again on a later
                // visit only when the same BeanNode is reached: children are cached in their
                // parent's lists, and the root is cached in rootNode.
                return nodeStack.peek().schema;
            case 3:
            case 9:
                throw new UndefinedPropertyException("schema", getNodeKind());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setSchema(com.tibco.xml.schema.SmSchema)
     */
    public void setSchema(final SmSchema schema)
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 1:
                // Stored on the shared BeanNode, so every clone whose stack holds this node sees
                // the change.
                nodeStack.peek().schema = schema;
                return;
            case 3:
            case 9:
                throw new UndefinedPropertyException("schema", getNodeKind());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getDeclaration()
     */
    @Override
    public SmDataComponent getDeclaration()
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 1:
            case 2:
                return null;
            case 3:
            case 9:
                throw new UndefinedPropertyException("declaration", getNodeKind());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setDeclaration(com.tibco.xml.schema.SmDataComponent)
     */
    @Override
    public void setDeclaration(final SmDataComponent declaration)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getType()
     */
    @Override
    public SmType getType()
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 2:
            case 1:
            {
                BeanNode node = nodeStack.peek();
                // Returns the node's valueType, which is null for nodes built by reflection alone.
                // Text nodes are not listed and fall to the default branch, which throws
                // UnsupportedOperationException.
                if (node.valueType != null)
                {
                    return node.valueType;
                }
                else
                {
                    return null;
                }
            }
            case 9:
                throw new UndefinedPropertyException("type", getNodeKind());
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setType(com.tibco.xml.schema.SmType)
     */
    @Override
    public void setType(final SmType type)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getValidity()
     */
    @Override
    public XmlValidity getValidity()
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 2:
            case 1:
                // Validity starts as XmlValidity.NOT_KNOWN on every BeanNode and changes only
                // through setValidity.
                return nodeStack.peek().validity;
            default:
                throw new UndefinedPropertyException("validity", getNodeKind());
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setValidity(com.tibco.xml.data.primitive.XmlValidity)
     */
    @Override
    public void setValidity(final XmlValidity validity)
    {
        final short nodeType = getNodeType();

        switch (nodeType)
        {
            case 2:
            case 1:
                // Kept on the node itself, so any cursor holding the same BeanNode sees it later.
                nodeStack.peek().validity = validity;
                return;
        }
        // Document, text and namespace nodes all end here and are rejected with
        // UndefinedPropertyException.
        throw new UndefinedPropertyException("validity", getNodeKind());
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#hasAttributes()
     */
    @Override
    public boolean hasAttributes()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#hasChildren()
     */
    @Override
    public boolean hasChildren()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getAttributeNames()
     */
    @Override
    public Enumeration getAttributeNames()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#clone()
     */
    @Override
    public Object clone()
    {
        final XmlCursor4Bean copy;

        // The constructor is chosen by whether a root element was supplied; with element null, the
        // copy is built from target and namespace only.
        if (element != null)
        {
            copy = new XmlCursor4Bean(target, element, type);
        }
        else
        {
            copy = new XmlCursor4Bean(target, namespace);
        }
        // The stack is copied shallowly, so both cursors share the same BeanNode objects, and
        // cached lists, schema, validity and index set through one are seen by the other. The
        // copy's own rootNode stays null. Because NodeStack is an inner class, the copied stack is
        // bound to this cursor, so its push and pop read and write this cursor's rootNode.
        copy.nodeStack = nodeStack.copy();
        return (copy);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName,
     *      java.lang.String)
     */
    @Override
    public void setAttributeStringValue(final ExpandedName name,
            final String value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.data.primitive.XmlTypedValue)
     */
    @Override
    public void setAttributeTypedValue(final ExpandedName name,
            final XmlTypedValue value)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
     */
    @Override
    public void setAttributeTypedValue(final ExpandedName name,
            final XmlTypedValue value, final SmAttribute declaration)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToParent()
     */
    @Override
    public boolean moveToParent()
    {
        boolean didMove = false;

        switch (getNodeType())
        {
            case 9:
                didMove = false;
                break;
            case 13:
            case 2:
            case 3:
            case 1:
                // Popping the last node returns the cursor to the document, and NodeStack.pop
                // caches that node as rootNode if none is cached yet. Namespace, attribute and
                // text nodes are left the same way, back to the element below them.
                nodeStack.pop();
                didMove = true;
                break;

            default:
                throw new UnsupportedOperationException();
        }

        return (didMove);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstChild()
     */
    @Override
    public boolean moveToFirstChild()
    {
        return (moveToChildEdge(true));
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToLastChild()
     */
    @Override
    public boolean moveToLastChild()
    {
        return (moveToChildEdge(false));
    }

    /**
     * If first is true then move to first child node, else move to last child
     * node
     * 
     * @param first
     * @return true if moved, false otherwise.
     */
    private boolean moveToChildEdge(final boolean first)
    {
        boolean didMove = false;

        switch (getNodeType())
        {
            case 9:
            {
                // From the document, a non-null target becomes the root element, with its runtime
                // class as accessor, the supplied element as declaration, type as valueType and
                // position 0. A null target leaves the cursor on the document and returns false.
                if (target != null)
                {
                    BeanNode node = new BeanNode(target, target.getClass(), (short) 1, element,
                            type, 0);
                    // If an earlier pop cached a root, push discards this new node and reuses the
                    // cached one, keeping its built lists and stored state.
                    nodeStack.push(node);
                    didMove = true;
                }
                break;
            }
            case 1:
            {
                BeanNode node = nodeStack.peek();
                // An element's bean-derived children are held in attributeList, which is built on
                // first use. first picks index 0; otherwise the last index is used, so a list of
                // size 3 gives index 2.
                NodeList2 children = node.getAttributes();

                if (children.size() > 0)
                {
                    BeanNode child = children.get(first ? 0 : children.size() - 1);
                    BeanNode copy = child;
                    nodeStack.push(copy);
                    didMove = true;
                }
                break;
            }
            default:
                // Attribute, text and namespace nodes are not handled here and throw instead of
                // returning false.
                throw new UnsupportedOperationException();
        }

        return (didMove);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFollowingSibling()
     */
    @Override
    public boolean moveToFollowingSibling()
    {
        return (moveToSibling(1));
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToPrecedingSibling()
     */
    @Override
    public boolean moveToPrecedingSibling()
    {
        return (moveToSibling(-1));
    }

    /**
     * If offset is 1 then move to next sibling node, else move to previous
     * sibling node
     * 
     * @param offset
     * @return true if moved, false otherwise.
     */
    private boolean moveToSibling(final int offset)
    {
        boolean didMove = false;

        switch (getNodeType())
        {
            case 3:
                // Text nodes always report no sibling, even when they sit in a list alongside
                // elements.
                didMove = false;
                break;
            case 1:
            {
                // The current element is popped so its parent can be peeked. Every failure path
                // pushes it back, so a false result never moves the cursor.
                BeanNode child = nodeStack.pop(); // Start by popping current
                                                    // node.
                int index = child.position;

                // The root element has no parent on the stack. Pushing it back onto the empty
                // stack restores the same node, because either pop has just cached it as rootNode
                // or it already was rootNode.
                if (nodeStack.size() > 0)
                {
                    BeanNode parent = nodeStack.peek();
                    NodeList2 children = parent.getAttributes();
                    // The sibling is found by position in the parent's list. Position 1 with
                    // offset -1 gives index 0. Position 2 with offset 1 in a list of size 3 gives
                    // 3, which is past last, so the move fails. This relies on position matching
                    // the list index, which holds where each element gets ++index as it is
                    // appended.
                    int pos = index + offset;
                    int first = 0;
                    int last = children.size() - 1;

                    if ((pos >= first) && (pos <= last))
                    {
                        BeanNode sibling = children.get(pos);
                        BeanNode copy = sibling;

                        nodeStack.push(copy);
                        didMove = true;
                    }
                    else
                    {
                        // Failed to move, so push current node back on
                        // stack.
                        nodeStack.push(child);
                        didMove = false;
                    }
                }
                else
                {
                    // Failed to move, so push current node back on stack.
                    nodeStack.push(child);
                    didMove = false;
                }
                break;
            }
            default:
                // Attribute, namespace and document nodes throw; attributes step forward through
                // moveToNextAttribute instead.
                throw new UnsupportedOperationException();
        }

        return (didMove);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstAttribute()
     */
    @Override
    public boolean moveToFirstAttribute()
    {
        boolean didMove = false;

        switch (getNodeType())
        {
            case 1:
            {
                BeanNode node = nodeStack.peek();
                // Attribute nodes exist only for elements with a declaration. childList is filled
                // from BeanChoicesHandler.attribute during schema generation and is empty for
                // reflection-built nodes.
                NodeList2 children = node.getChildren();

                if (children.size() > 0)
                {
                    BeanNode child = children.get(0);
                    BeanNode copy = child;
                    nodeStack.push(copy);
                    didMove = true;
                }
                break;
            }
            default:
                // Only an element can start an attribute walk; calling this on any other node
                // throws.
                throw new UnsupportedOperationException();
        }

        return (didMove);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToNextAttribute()
     */
    @Override
    public boolean moveToNextAttribute()
    {
        boolean didMove = false;

        switch (getNodeType())
        {

            case 2:
            {
                // Uses the same pop, peek and push-back pattern as moveToSibling, but over the
                // parent's childList and only forward.
                BeanNode child = nodeStack.pop(); // Start by popping current
                                                    // node.
                int index = child.position;

                if (nodeStack.size() > 0)
                {
                    BeanNode parent = nodeStack.peek();
                    NodeList2 children = parent.getChildren();
                    // Attribute positions come from ++attributeIndex starting at -1, so they run
                    // 0, 1, 2 in list order and position + 1 is the next list index.
                    int pos = index + 1;
                    int first = 0;
                    int last = children.size() - 1;

                    if ((pos >= first) && (pos <= last))
                    {
                        BeanNode sibling = children.get(pos);
                        BeanNode copy = sibling;

                        nodeStack.push(copy);
                        didMove = true;
                    }
                    else
                    {
                        // Failed to move, so push current node back on
                        // stack.
                        nodeStack.push(child);
                        didMove = false;
                    }
                }
                else
                {
                    // Failed to move, so push current node back on stack.
                    nodeStack.push(child);
                    didMove = false;
                }
                break;
            }
            default:
                throw new UnsupportedOperationException();
        }

        return (didMove);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstNamespace()
     */
    @Override
    public boolean moveToFirstNamespace()
    {
        // A namespace node is offered only when the cursor's namespace is a real URI and the
        // cursor is on the root, that is, with exactly one node on the stack. The node's target is
        // the URI string and its position is 0.
        if (!NoNamespace.isNoNamespaceURI(namespace))
        {
            if (nodeStack.size() == 1)
            {
                BeanNode namespaceNode = new BeanNode(namespace, null, (short) 13, null, null, 0);
                nodeStack.push(namespaceNode);
                return (true);
            }
        }
        return (false);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToNextNamespace()
     */
    @Override
    public boolean moveToNextNamespace()
    {
        // A cursor carries a single namespace, so there is never a second namespace node to move
        // to.
        return (false);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object _cursor)
    {
        // Anything that is not an XmlCursor4Bean, null included, throws
        // UnsupportedOperationException instead of returning false.
        if (_cursor instanceof XmlCursor4Bean)
        {
            XmlCursor4Bean cursor = (XmlCursor4Bean) _cursor;

            switch (getNodeType())
            {
                case 1:
                    if (1 == cursor.getNodeType())
                    {
                        // Elements are equal when they share the same accessor object and the same
                        // target object.
                        return ((nodeStack.peek().accessor == cursor.nodeStack.peek().accessor)
                                && (nodeStack.peek().target == cursor.nodeStack.peek().target));
                    }
                    else
                    {
                        return (false);
                    }
                case 3:
                {
                    if (3 == cursor.getNodeType())
                    {
                        // For text nodes, the comparison uses the position of the element under
                        // each text node. The text node is popped to reach that element and pushed
                        // back right away, so both stacks end unchanged.
                        BeanNode leftNode = nodeStack.pop();
                        int left = nodeStack.peek().position;

                        nodeStack.push(leftNode);

                        BeanNode rightNode = cursor.nodeStack.pop();
                        int right = cursor.nodeStack.peek().position;

                        cursor.nodeStack.push(rightNode);

                        if (left == right)
                        {
                            return (true);
                        }
                        else
                        {
                            return (false);
                        }
                    }
                    else
                    {
                        return (false);
                    }
                }
                case 9:
                    // Two cursors on the document node compare equal without their targets being
                    // looked at.
                    return (cursor.getNodeType() == 9);
                default:
                    // Attribute and namespace nodes have no comparison here and throw.
                    throw new UnsupportedOperationException();
            }
        }
        else
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getIndex()
     */
    @Override
    public int getIndex()
    {
        // The index is free per-node state that defaults to -1. On the document node the stack is
        // empty, and peek throws NoSuchElementException.
        final BeanNode node = nodeStack.peek();

        return (node.index);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setIndex(int)
     */
    @Override
    public void setIndex(final int index)
    {
        final BeanNode node = nodeStack.peek();

        node.index = index;
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#newDocument(java.lang.String)
     */
    @Override
    public void newDocument(final String encoding)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createElement(com.tibco.xml.data.primitive.ExpandedName,
     *      java.lang.String,
     *      com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createElement(final ExpandedName name,
            final String elementIdentifier, final XmlCursor originalNode)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createText(java.lang.String,
     *      com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createText(final String text, final XmlCursor originalNode)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createText(com.tibco.xml.data.primitive.XmlTypedValue,
     *      com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createText(final XmlTypedValue typedValue,
            final XmlCursor originalNode)
    {
        // The typed value is serialized with this cursor as context and passed to
        // createText(String, XmlCursor). That overload throws UnsupportedOperationException, so
        // this one never creates text either.
        createText(typedValue.getSerializedForm(this), originalNode);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setPrefixMapping(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void setPrefixMapping(final String prefix, final String uri)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createComment(java.lang.String,
     *      com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createComment(final String comment, final XmlCursor originalNode)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createProcessingInstruction(java.lang.String,
     *      java.lang.String,
     *      com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createProcessingInstruction(final String target,
            final String data, final XmlCursor originalNode)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#remove()
     */
    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Matching uses exact equals, so subclasses such as java.sql.Timestamp are not simple.
     */
    private static boolean isSimpleType(final Class instanceClass)
    {
        if (instanceClass.equals(boolean.class))
        {
            return true;
        }

        if (instanceClass.equals(char.class))
        {
            return true;
        }

        if (instanceClass.equals(byte.class))
        {
            return true;
        }

        if (instanceClass.equals(short.class))
        {
            return true;
        }

        if (instanceClass.equals(int.class))
        {
            return true;
        }

        if (instanceClass.equals(long.class))
        {
            return true;
        }

        if (instanceClass.equals(float.class))
        {
            return true;
        }

        if (instanceClass.equals(double.class))
        {
            return true;
        }

        if (instanceClass.equals(void.class))
        {
            return true;
        }

        // Library classes are resolved once through classForName and kept in the static fields
        // below. The conditional assignment fills a field on first use and reuses it afterwards.
        if (instanceClass.equals((stringClass != null) ? stringClass : (stringClass = classForName(
                "java.lang.String"))))
        {
            return true;
        }

        if (instanceClass.equals((booleanClass != null) ? booleanClass : (booleanClass = classForName(
                "java.lang.Boolean"))))
        {
            return true;
        }

        // Byte and Character are matched through class literals directly and need no cached field.
        if (instanceClass.equals(Byte.class) || instanceClass.equals(Character.class))
        {
            return true;
        }

        if (instanceClass.equals((shortClass != null) ? shortClass : (shortClass = classForName(
                "java.lang.Short"))))
        {
            return true;
        }

        if (instanceClass.equals((integerClass != null) ? integerClass : (integerClass = classForName(
                "java.lang.Integer"))))
        {
            return true;
        }

        if (instanceClass.equals((longClass != null) ? longClass : (longClass = classForName(
                "java.lang.Long"))))
        {
            return true;
        }

        if (instanceClass.equals((floatClass != null) ? floatClass : (floatClass = classForName(
                "java.lang.Float"))))
        {
            return true;
        }

        if (instanceClass.equals((dateClass != null) ? dateClass : (dateClass = classForName(
                "java.util.Date"))))
        {
            return true;
        }

        if (instanceClass.equals((doubleClass != null) ? doubleClass : (doubleClass = classForName(
                "java.lang.Double"))))
        {
            return true;
        }

        if (instanceClass
                .equals((expandedNameClass != null) ? expandedNameClass : (expandedNameClass = classForName(
                        "com.tibco.xml.data.primitive.ExpandedName"))))
        {
            return true;
        }
        // Classes outside this set, such as BigDecimal or a user bean, are walked as beans, and
        // their property methods become child elements.
        return false;
    }

    /**
     * Selection is purely by name and parameter count; return types are not checked. getMethods
     * supplies public methods including inherited ones, so Object's getClass must be excluded here
     * or every bean would gain a "class" child.
     */
    private static boolean isPropertyMethod(final Method method)
    {
        final String name = method.getName();

        if (name.startsWith(GET_PREFIX))
        {
            if (name.equals("getClass"))
            {
                // Object.getClass() is not a bean property.
                return false;
            }
            else if (method.getParameterTypes().length == 0)
            {
                // A get method without parameters is treated as a getter.
                return true;
            }
            else
            {
                return false;
            }
        }
        else if (name.startsWith(IS_PREFIX))
        {
            // Any zero-argument method whose name starts with "is" qualifies, for example
            // isActive(), and the result is not required to be boolean.
            if (method.getParameterTypes().length == 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else if (name.equals("iterator"))
        {
            // A zero-argument iterator() is kept under its own name. When its declared return type
            // is Iterator, its items are reached through the Iterator branch of getAttributes.
            if (method.getParameterTypes().length == 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Strips "get" or "is" and lowers the next letter: getZipCode gives zipCode and isActive gives
     * active. A bare get() gives the empty string, and any other name, iterator included, is
     * returned unchanged.
     */
    private static String propertyName(final Method method)
    {
        final String name = method.getName();

        if (name.startsWith(GET_PREFIX))
        {
            return decapitalize(name.substring(GET_PREFIX.length()));
        }
        else if (name.startsWith(IS_PREFIX))
        {
            return decapitalize(name.substring(IS_PREFIX.length()));
        }
        else
        {
            return name;
        }
    }

    /**
     * Keys the items of an Iterator property so they can be matched against schema element names;
     * an item whose class name strips to "LineItem" is filed under "lineItem".
     */
    private static String classPropertyName(final Class instanceClass)
    {
        return decapitalize(StripQualifiers.strip(instanceClass.getName()));
    }

    /**
     * Lowers only the first character when there are two or more: "ZipCode" gives "zipCode" and
     * "URL" gives "uRL". A single character is lowered, and the empty string comes back unchanged.
     */
    private static String decapitalize(final String name)
    {
        if (name.length() > 1)
        {
            return (name.substring(0, 1).toLowerCase() + name.substring(1));
        }
        else
        {
            return (name.toLowerCase());
        }
    }

    static Class classForName(final String className)
    {
        try
        {
            // A missing class becomes NoClassDefFoundError, an Error, so the lazy lookups in
            // isSimpleType and getAttributes need no checked exception handling.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final String GET_PREFIX = "get";

    private static final String IS_PREFIX = "is";

    /**
     * One tree position. It is an object (Class accessor), a property of target read through a
     * Method accessor, or a leaf value with a null accessor for text, attribute and namespace
     * nodes. Its two node lists are built once and then shared by every stack that holds it.
     */
    private class BeanNode
    {
        /**
         * For Class and Method accessors, the object the node belongs to; for a Method, this is
         * the bean it is invoked on. For leaf nodes, it is the value itself.
         */
        public Object target;
        
        public Object accessor;

        public final short nodeType;

        /**
         * Index of this node in its parent's list. It is read by the sibling and next-attribute
         * moves and by equals on text nodes. Text leaves always get 0.
         */
        public final int position;

        /**
         * Value for getIndex and setIndex, -1 until set; the constructor leaves it alone.
         */
        public int index = (-1);

        public SmSchema schema;

        /**
         * When non-null, the node's lists come from schema generation rather than reflection, and
         * getName uses this declaration's name.
         */
        public SmDataComponent declaration;

        /**
         * Schema type of the node's content. For a declaration-less object or Iterator node, it
         * selects and orders the children by the type's elements.
         */
        public SmType valueType;

        public XmlValidity validity = XmlValidity.NOT_KNOWN;

        /**
         * Holds attribute nodes, filled together with attributeList when a declaration drives
         * generation; null means not yet built.
         */
        private NodeList2 childList = null;

        /**
         * Holds the element and text children walked by moveToChildEdge; null means not yet built.
         */
        private NodeList2 attributeList = null;

        public NodeList2 getChildren()
        {
            if (childList == null)
            {
                final BeanChoicesHandler handler = new BeanChoicesHandler(this);

                try
                {
                    if (declaration != null)
                    {
                        // generateElement calls back into handler for both instance choices and
                        // content events, filling its two lists in one pass. Both caches are set
                        // here, so a later getAttributes call finds attributeList ready and does
                        // not generate again.
                        XmlInstanceFactory.generateElement(declaration, handler, handler, null);
                        attributeList = handler.getChildNodes();
                        childList = handler.getAttributeNodes();
                    }
                    else
                    {
                        // Without a declaration there is no source of attributes, so
                        // reflection-built nodes always have none.
                        childList = new NodeList2();
                    }
                }
                catch (SmException e)
                {
                    // Schema errors are rethrown unchecked, carrying only their message.
                    throw new RuntimeException(e.getMessage());
                }
            }

            return (childList);
        }

        public NodeList2 getAttributes()
        {
            if (attributeList == null)
            {
                final BeanChoicesHandler handler = new BeanChoicesHandler(this);

                try
                {
                    if (declaration != null)
                    {
                        // Uses the same one-pass generation as getChildren; whichever of the two
                        // runs first fills both caches.
                        XmlInstanceFactory.generateElement(declaration, handler, handler, null);
                        attributeList = handler.getChildNodes();
                        childList = handler.getAttributeNodes();
                    }
                    else
                    {
                        attributeList = new NodeList2();
                        // Fill attribute list from actual bean fields/methods

                        if (accessor instanceof Class)
                        {
                            final Class accessorClass = (Class) accessor;

                            // An object of a simple class is shown as an element holding one text
                            // node. For example, a root target that is an Integer 7 gives an
                            // element whose string value is "7".
                            if (XmlCursor4Bean.isSimpleType(accessorClass))
                            {
                                BeanNode node = new BeanNode(target, null, (short) 3, null, null,
                                        0);
                                attributeList.add(node);
                            }
                            else
                            {
                                int i;

                                Method methods[] = accessorClass.getMethods();

                                int index = (-1);

                                // With a schema type, children follow the type's elements, and
                                // each element must match a property. A missing property throws
                                // RuntimeException carrying the element name, and an element
                                // without a type throws too.
                                if (valueType != null)
                                {
                                    // First make a Map of accessible method
                                    // names.
                                    Map names = new HashMap();

                                    for (i = 0; i < methods.length; i++)
                                    {
                                        if (XmlCursor4Bean.isPropertyMethod(methods[i]))
                                        {
                                            final String name = XmlCursor4Bean
                                                    .propertyName(methods[i]);
                                            // Methods that map to one property name, such as getX
                                            // and isX, share a key, and whichever is put last is
                                            // kept.
                                            names.put(name, methods[i]);
                                        }
                                    }

                                    // Children are appended in the order this iterator yields the
                                    // type's elements, and that order fixes their positions 0, 1,
                                    // 2.
                                    final Iterator i2 = SmElementsInContextBuilder
                                            .getElements(valueType);

                                    while (i2.hasNext())
                                    {
                                        final SmElement child = (SmElement) i2.next();
                                        final String name = child.getName();

                                        if (names.containsKey(name))
                                        {
                                            Method method = (Method) names.get(name);
                                            SmType type = child.getType();
                                            if (type != null)
                                            {
                                                // Each child reads its value through method on the
                                                // same bean. Because it carries child as its
                                                // declaration, its own lists will later be built by
                                                // schema generation.
                                                BeanNode node = new BeanNode(target, method,
                                                        (short) 1, child, type, ++index);
                                                attributeList.add(node);
                                            }
                                            else
                                            {
                                                throw new RuntimeException();
                                            }
                                        }
                                        else
                                        {
                                            throw new RuntimeException(name);
                                        }
                                    }
                                }
                                else
                                {
                                    // Without a schema type, every property method becomes a child
                                    // in the order getMethods returns them, which the JDK does not
                                    // specify. Positions 0, 1, 2 follow that order.
                                    for (i = 0; i < methods.length; i++)
                                    {
                                        if (XmlCursor4Bean.isPropertyMethod(methods[i]))
                                        {
                                            BeanNode node = new BeanNode(target, methods[i],
                                                    (short) 1, null, null, ++index);
                                            attributeList.add(node);
                                        }
                                    }
                                }
                            }
                        }
                        else if (accessor instanceof Method)
                        {
                            final Method accessorMethod = (Method) accessor;
                            final Class returnType = accessorMethod.getReturnType();

                            // The Iterator path applies only when the declared return type is
                            // exactly java.util.Iterator. A method declared to return a Collection
                            // or another type takes the plain-value path below.
                            if (returnType
                                    .equals((iteratorClass != null) ? iteratorClass
                                            : (iteratorClass = classForName("java.util.Iterator"))))
                            {
                                try
                                {
                                    final Object[] arguments = new Object[] {};
                                    // The method is invoked on target with no arguments each time
                                    // this list is built, and the returned iterator is consumed
                                    // once.
                                    final Object returnValue = accessorMethod.invoke(target,
                                            arguments);
                                    int index = (-1);

                                    if (valueType != null)
                                    {
                                        // First make a Map of accessible
                                        // Class names.
                                        final Map names = new HashMap();
                                        final Iterator iterator = (Iterator) returnValue;
                                        while (iterator.hasNext())
                                        {
                                            Object value = iterator.next();
                                            // Items are keyed by decapitalized class name, so only
                                            // the last item of each class is kept. Schema elements
                                            // with no matching item are skipped, not rejected.
                                            names.put(XmlCursor4Bean.classPropertyName(value
                                                    .getClass()), value);
                                        }
                                        final Iterator i2 = SmElementsInContextBuilder
                                                .getElements(valueType);

                                        while (i2.hasNext())
                                        {
                                            final SmElement child = (SmElement) i2.next();
                                            final String name = child.getName();

                                            if (names.containsKey(name))
                                            {
                                                Object value = names.get(name);
                                                SmType type = child.getType();
                                                if (type != null)
                                                {
                                                    // Each item becomes an object node with the schema
                                                    // element as its declaration, so its content is
                                                    // later generated from that declaration.
                                                    BeanNode node = new BeanNode(value, value
                                                            .getClass(), (short) 1, child, type,
                                                            ++index);
                                                    attributeList.add(node);
                                                }
                                                else
                                                {
                                                    throw new RuntimeException();
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Without a schema type, each item becomes an object node
                                        // in iteration order, so three items give positions 0, 1
                                        // and 2.
                                        final Iterator iterator = (Iterator) returnValue;
                                        while (iterator.hasNext())
                                        {
                                            Object value = iterator.next();
                                            BeanNode node = new BeanNode(value, value.getClass(),
                                                    (short) 1, null, null, ++index);
                                            attributeList.add(node);
                                        }
                                    }
                                }
                                catch (InvocationTargetException e)
                                {
                                    /* Ignored. */
                                }
                                catch (IllegalAccessException e)
                                {
                                    /* Ignored. */
                                }
                            }
                            else
                            {

                                try
                                {
                                    final Object[] arguments = new Object[] {};
                                    final Object returnValue = accessorMethod.invoke(target,
                                            arguments);

                                    // A null result leaves the list empty, so the property appears
                                    // as an element with no children.
                                    if (returnValue != null)
                                    {
                                        if (XmlCursor4Bean.isSimpleType(returnValue.getClass()))
                                        {
                                            // A simple result becomes the single text child; for
                                            // example, getAge() returning 30 yields an age element
                                            // whose text is "30".
                                            attributeList.add(new BeanNode(returnValue, null,
                                                    (short) 3, null, null, 0));
                                        }
                                        else if (!nodeStack.matches(returnValue, returnValue
                                                .getClass(), (short) 1))
                                        {
                                            // A complex result becomes one object node nested
                                            // inside the property element, named after its class,
                                            // and it inherits this node's declaration and
                                            // valueType. The stack check skips a result that is
                                            // already open as an object element on the current
                                            // path, for example a getParent() returning the bean
                                            // above, which would otherwise nest without end.
                                            attributeList.add(new BeanNode(returnValue, returnValue
                                                    .getClass(), (short) 1, declaration,
                                                    valueType, 0));
                                        }
                                    }
                                }
                                catch (InvocationTargetException e)
                                {
                                    /* Ignored. */
                                }
                                catch (IllegalAccessException e)
                                {
                                    /* Ignored. */
                                }
                                catch (IllegalArgumentException e)
                                {
                                    // An argument mismatch from invoke is rethrown with the method
                                    // name. Access and target exceptions are swallowed and leave
                                    // this list empty.
                                    throw new RuntimeException(accessorMethod.getName());
                                }
                            }
                        }
                        else
                        {
                            throw new RuntimeException(accessor.getClass().getName());
                        }
                    }
                }
                catch (SmException e2)
                {
                    throw new RuntimeException(e2.getMessage());
                }
            }

            return (attributeList);
        }

        public BeanNode(Object target, Object accessor, short nodeType, SmDataComponent declaration,
                SmType valueType, int position)
        {
            this.target = target;
            this.accessor = accessor;
            this.nodeType = nodeType;
            this.position = position;
            this.declaration = declaration;
            this.valueType = valueType;
            this.validity = XmlValidity.NOT_KNOWN;
        }

    }

    /**
     * Holds the cursor path, with the top of the stack first in the LinkedList. The bottom entry
     * is the root element, and the stack is empty only on the document node.
     */
    private class NodeStack
    {
        private final LinkedList nodes = new LinkedList();

        public boolean isEmpty()
        {
            return (nodes.isEmpty());
        }

        public void push(final BeanNode node)
        {
            // Pushing onto an empty stack means entering the root. Once a root is cached, the
            // given node is ignored in favour of rootNode, so the root keeps its built lists and
            // stored state across visits.
            if (nodes.isEmpty())
            {
                if (rootNode != null)
                {
                    nodes.addFirst(rootNode);
                }
                else
                {
                    nodes.addFirst(node);
                }
            }
            else
            {
                nodes.addFirst(node);
            }
        }

        public BeanNode pop()
        {
            BeanNode node = (BeanNode) nodes.removeFirst();
            // When the last node is popped and no root is cached yet, that node becomes rootNode
            // and stays cached for the cursor's life.
            if (nodes.isEmpty() && (rootNode == null))
            {
                rootNode = node;
            }
            return (node);
        }

        public BeanNode peek()
        {
            // getFirst throws NoSuchElementException on an empty stack, so callers check
            // getNodeType or size first.
            return ((BeanNode) nodes.getFirst());
        }

        public int size()
        {
            return (nodes.size());
        }

        /**
         * Scans the whole path for a node of the same type with the same target object, whose
         * accessor is either also null or the same object. getAttributes uses it to keep a getter
         * result that is already open from being nested again.
         */
        public boolean matches(final Object target, final Object accessor, final short nodeType)
        {
            for (Iterator i = nodes.iterator(); i.hasNext();)
            {
                BeanNode node = (BeanNode) i.next();
                if (node.nodeType == nodeType)
                {
                    if (node.target == target)
                    {
                        if ((node.accessor == null) && (accessor == null))
                        {
                            return (true);
                        }
                        else if ((node.accessor != null) && (accessor != null)
                                && (node.accessor == accessor))
                        {
                            return (true);
                        }
                    }
                }
            }
            return (false);
        }

        public NodeStack copy()
        {
            // Copies references from top to bottom in order, so the new stack holds the same
            // BeanNode objects.
            NodeStack copy = new NodeStack();

            for (Iterator i = nodes.iterator(); i.hasNext();)
            {
                BeanNode node = (BeanNode) i.next();
                copy.nodes.addLast(node);
            }

            return (copy);
        }
    }

    /**
     * Append-only list whose ArrayList is created on the first add. size reports 0 before that,
     * and callers check size before calling get.
     */
    private class NodeList2
    {
        private ArrayList items = null;

        public void add(final BeanNode node)
        {
            if (items == null)
            {
                items = new ArrayList();
            }
            items.add(node);
        }

        /**
         * @param i
         * @return child node
         */
        public BeanNode get(final int i)
        {
            return ((BeanNode) items.get(i));
        }

        /**
         * @return size of list
         */
        public int size()
        {
            if (items != null)
            {
                return (items.size());
            }
            else
            {
                return (0);
            }
        }
    }

    /**
     * Feeds bean values into XmlInstanceFactory.generateElement and collects the events it emits
     * as BeanNodes for one element. As XmlInstanceChoices it reports particle occurrences and data
     * values read from node's bean. As XmlContentHandler it turns depth-1 elements, attributes and
     * direct text into nodes. The roles share accessibleNames and elementIterator. For an object
     * node, the depth-0 startElement must fill accessibleNames before particles are queried. For
     * an Iterator property, getParticleOccurrence must set elementIterator before the item
     * elements start.
     */
    private class BeanChoicesHandler implements XmlInstanceChoices, XmlContentHandler
    {
        /**
         * {@inheritDoc}
         * 
         * @see com.tibco.xml.factory.XmlInstanceChoices#getParticleOccurrence(com.tibco.xml.schema.SmParticle)
         */
        public int getParticleOccurrence(final SmParticle particle)
                throws SmException
        {
            final String name = particle.getTerm().getName();
            int occurance = 0;

            // For an object node, a particle occurs exactly once when a property carries its name.
            // A particle with no matching property throws RuntimeException.
            if (node.accessor instanceof Class)
            {
                // Find matching name in accessibleNames
                if (accessibleNames.containsKey(name))
                {
                    occurance = 1;
                }
                else
                {
                    throw new RuntimeException();
                }
            }
            else if (node.accessor instanceof Method)
            {
                // This will only work for Collections

                Method accessorMethod = (Method) node.accessor;

                if (accessorMethod != null)
                {
                    Class returnType = accessorMethod.getReturnType();

                    if (returnType.equals((XmlCursor4Bean.iteratorClass != null) ? iteratorClass
                            : (iteratorClass = classForName("java.util.Iterator"))))
                    {
                        try
                        {
                            final Object[] arguments = new Object[] {};
                            // For an Iterator property, the method is invoked again, its items are
                            // counted and copied into a list, and that list's iterator replaces
                            // elementIterator. Three items give an occurrence of 3, and the next
                            // three item elements at depth 1 take them in order. An empty iterator
                            // returns 0 and leaves elementIterator as it was.
                            final Iterator iterator = (Iterator) accessorMethod.invoke(node.target,
                                    arguments);
                            LinkedList singleList = null;
                            if (iterator.hasNext())
                            {
                                // Only do this if we have iteration to record
                                singleList = new LinkedList();
                            }
                            while (iterator.hasNext())
                            {
                                Object value = iterator.next();
                                singleList.add(value);
                                ++occurance;
                            }
                            if (singleList != null)
                            {
                                elementIterator = singleList.iterator();
                            }
                        }
                        catch (IllegalAccessException e)
                        {
                            throw new RuntimeException(e.getMessage());
                        }
                        catch (InvocationTargetException e)
                        {
                            throw new RuntimeException(e.getMessage());
                        }
                        catch (IllegalArgumentException e)
                        {
                            throw new RuntimeException(accessorMethod.getName());
                        }
                    }
                    else
                    {
                        // Any other return type of a Method accessor is rejected, because only an
                        // Iterator yields a count.
                        throw new UnsupportedOperationException(returnType.getName());
                    }
                }
                else
                {
                    throw new RuntimeException(name);
                }
            }
            else
            {
                throw new RuntimeException();
            }

            return (occurance);
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.tibco.xml.factory.XmlInstanceChoices#chooseParticle(com.tibco.xml.schema.SmModelGroup)
         */
        public SmParticle chooseParticle(final SmModelGroup choiceParticle)
                throws SmException
        {
            // Choice groups have no bean-driven selection here and throw.
            throw new UnsupportedOperationException();
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.tibco.xml.factory.XmlInstanceChoices#chooseNamespace(com.tibco.xml.schema.SmWildcard,
         *      boolean)
         */
        public String chooseNamespace(final SmWildcard wildcard,
                final boolean recurse) throws SmException
        {
            throw new UnsupportedOperationException();
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.tibco.xml.factory.XmlInstanceChoices#getRootComponent(java.util.Iterator)
         */
        public SmComponent getRootComponent(
                final Iterator elementsOfInterest) throws SmException
        {
            throw new UnsupportedOperationException();
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.tibco.xml.factory.XmlInstanceChoices#getRootName(com.tibco.xml.schema.SmType)
         */
        public ExpandedName getRootName(final SmType unnamedType)
                throws SmException
        {
            throw new UnsupportedOperationException();
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.tibco.xml.factory.XmlInstanceChoices#getParticleTermChoices(com.tibco.xml.schema.SmParticleTerm)
         */
        public XmlInstanceChoices getParticleTermChoices(
                final SmParticleTerm particleTerm) throws SmException
        {
            // The same handler answers for every nested term, so all particle and value questions
            // share node, accessibleNames and elementIterator.
            return (this);
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.tibco.xml.factory.XmlInstanceChoices#getDataValue(com.tibco.xml.schema.SmDataComponent,
         *      com.tibco.xml.schema.SmType)
         */
        public String getDataValue(final SmDataComponent dataComponent,
                final SmType valueType) throws SmException
        {
            Method accessorMethod = null;
            final String name = dataComponent.getName();

            // Object nodes find the getter by the component's name in accessibleNames and throw if
            // none matches. Property nodes use their own method, whatever the component is named.
            if (node.accessor instanceof Class)
            {

                if (accessibleNames.containsKey(name))
                {
                    accessorMethod = (Method) accessibleNames.get(name);
                }
                else
                {
                    throw new RuntimeException();
                }

            }
            else if (node.accessor instanceof Method)
            {

                accessorMethod = (Method) node.accessor;
            }
            else
            {
                throw new RuntimeException();
            }

            if (accessorMethod != null)
            {

                Object rval = null;

                try
                {
                    final Object[] arguments = new Object[] {};
                    // Invoked with no arguments on node.target, so for a property node it re-reads
                    // the property from the owning bean.
                    rval = accessorMethod.invoke(node.target, arguments);
                }
                catch (IllegalAccessException e)
                {
                    throw new RuntimeException(e.getMessage());
                }
                catch (InvocationTargetException e)
                {
                    throw new RuntimeException(e.getMessage());
                }
                catch (IllegalArgumentException e)
                {
                    throw new RuntimeException(accessorMethod.getName());
                }

                // The generated value is the getter result's toString(), or null when the getter
                // returns null.
                return ((rval != null) ? rval.toString() : null);
            }
            else
            {
                throw new RuntimeException(name);
            }

        }

        /**
         * {@inheritDoc}
         * 
         * @see com.tibco.xml.factory.XmlInstanceChoices#getValue(com.tibco.xml.schema.SmDataComponent,
         *      com.tibco.xml.schema.SmType)
         */
        public XmlTypedValue getValue(final SmDataComponent declaration,
                final SmType valueType) throws SmException
        {
            // A null getter result becomes AtomSequence.EMPTY instead of a string value.
            String value = getDataValue(declaration, valueType);
            if (value != null)
            {
                return (new XsString(value));
            }
            else
            {
                return (AtomSequence.EMPTY);
            }
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#setDocumentLocator(org.xml.sax.Locator)
         */
        public void setDocumentLocator(final Locator locator)
        {
            // This method is intentionally left blank
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#startDocument()
         */
        public void startDocument()
        {
            // This method is intentionally left blank
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#endDocument()
         */
        public void endDocument()
        {
            // This method is intentionally left blank
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(com.tibco.xml.data.primitive.ExpandedName,
         *      com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
         */
        public void startElement(final ExpandedName name,
                final SmElement declaration, final SmType type)
        {
            // Depth 0 is the element being generated. For an object node, accessibleNames is
            // filled here from every property method before any child events arrive; for a
            // property node, it stays empty.
            if (depth == 0)
            {
                if (node.accessor instanceof Class)
                {
                    Class accessorClass = (Class) node.accessor;

                    // First make a Map of accessible method names.
                    Method methods[] = accessorClass.getMethods();
                    for (int i = 0; i < methods.length; i++)
                    {
                        if (XmlCursor4Bean.isPropertyMethod(methods[i]))
                        {
                            final String possibleName = XmlCursor4Bean.propertyName(methods[i]);
                            accessibleNames.put(possibleName, methods[i]);
                        }
                    }
                }
                else if (node.accessor instanceof Method)
                {
                    // This will only work for Collections

                }
                else
                {
                    throw new RuntimeException(node.accessor.getClass().getName());
                }
            }
            else if (depth == 1)
            {
                final String localName = name.getLocalName();

                // At depth 1, a child named like a property reads that property from the same
                // bean. Otherwise it takes the next item saved by getParticleOccurrence, and
                // running out of items throws.
                if (accessibleNames.containsKey(localName))
                {
                    Method method = (Method) accessibleNames.get(localName);
                    // elementIndex starts at -1, so the first child element gets position 0.
                    BeanNode child = new BeanNode(node.target, method, (short) 1, declaration,
                            declaration.getType(), ++elementIndex);
                    childNodes.add(child);
                }
                else
                {
                    if (elementIterator.hasNext())
                    {
                        Object value = elementIterator.next();
                        BeanNode child = new BeanNode(value, value.getClass(), (short) 1,
                                declaration, declaration.getType(), ++elementIndex);
                        childNodes.add(child);
                    }
                    else
                    {
                        throw new RuntimeException();
                    }
                }
            }
            else
            {
                // A start at depth 2 or deeper throws RuntimeException; only the generated element
                // and its direct children are accepted.
                throw new RuntimeException();
            }
            // depth counts elements that have started and not yet ended, and endElement lowers it.
            ++depth;
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName,
         *      java.lang.String, com.tibco.xml.schema.SmAttribute)
         */
        public void attribute(final ExpandedName name, final String value,
                final SmAttribute declaration)
        {
            final String localName = name.getLocalName();

            // Attributes are kept only when a property of the same name exists. A property node,
            // whose accessibleNames stays empty, therefore gets no attributes.
            if (accessibleNames.containsKey(localName))
            {
                BeanNode child = new BeanNode(value, null, (short) 2, declaration, declaration
                        .getType(), ++attributeIndex);
                attributeNodes.add(child);
            }
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName,
         *      com.tibco.xml.data.primitive.XmlTypedValue,
         *      com.tibco.xml.schema.SmAttribute)
         */
        public void attribute(final ExpandedName name,
                final XmlTypedValue value, final SmAttribute declaration)
                throws SAXException
        {
            final String localName = name.getLocalName();

            if (accessibleNames.containsKey(localName))
            {
                // The typed value is serialized with the outer cursor as context, so the stored
                // target is a String, as getStringValue expects for attributes.
                BeanNode child = new BeanNode(value.getSerializedForm(XmlCursor4Bean.this), null,
                        (short) 2, declaration, declaration.getType(), ++attributeIndex);
                attributeNodes.add(child);
            }
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(java.lang.String,
         *      boolean)
         */
        public void text(final String text, final boolean onlyWhitespace)
        {
            // Only text directly inside the generated element becomes a text child, such as the
            // content of a simple-typed element. Text inside its child elements, at depth 2, is
            // ignored.
            if (depth == 1)
            {
                childNodes.add(new BeanNode(text, null, (short) 3, null, null, 0));
            }
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(com.tibco.xml.data.primitive.XmlTypedValue,
         *      boolean)
         */
        public void text(final XmlTypedValue value, final boolean onlyWhitespace)
                throws SAXException
        {
            if (depth == 1)
            {
                // The typed value is stored as it is, and getStringValue later calls its toString.
                childNodes.add(new BeanNode(value, null, (short) 3, null, null, 0));
            }
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(java.lang.String)
         */
        public void comment(final String comment) throws SAXException
        {
            throw new UnsupportedOperationException();
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#processingInstruction(java.lang.String,
         *      java.lang.String)
         */
        public void processingInstruction(final String target,
                final String data)
        {
            throw new UnsupportedOperationException();
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#skippedEntity(java.lang.String)
         */
        public void skippedEntity(final String name)
        {
            // This method is intentionally left blank
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(com.tibco.xml.data.primitive.ExpandedName,
         *      com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType)
         */
        public void endElement(final ExpandedName name,
                final SmElement declaration, final SmType type)
        {
            depth--;
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#ignorableWhitespace(java.lang.String,
         *      boolean)
         */
        public void ignorableWhitespace(final String text, final boolean b)
        {
            // This method is intentionally left blank
        }

        /**
         * @see com.tibco.xml.channel.infoset.XmlContentHandler#prefixMapping(java.lang.String,
         *      java.lang.String)
         */
        public void prefixMapping(final String prefix,
                final String namespaceURI)
        {
            throw new UnsupportedOperationException();
        }

        /**
         * @return Returns the elementNodes.
         */
        public NodeList2 getChildNodes()
        {
            // This list holds element and text children and becomes the BeanNode's attributeList.
            return childNodes;
        }

        /**
         * @return Returns the attributeNodes.
         */
        public NodeList2 getAttributeNodes()
        {
            // This list holds attribute nodes and becomes the BeanNode's childList.
            return attributeNodes;
        }

        public BeanChoicesHandler(BeanNode node)
        {

            this.childNodes = new NodeList2();
            this.attributeNodes = new NodeList2();
            this.accessibleNames = new HashMap();
            this.depth = 0;
            this.elementIndex = (-1);
            this.attributeIndex = (-1);
            // node is the BeanNode whose target and accessor every callback reads.
            this.node = node;
        }

        /**
         * Final child nodes from generateElement() call.
         */
        private NodeList2 childNodes;

        /**
         * Final attribute nodes from generateElement() call.
         */
        private NodeList2 attributeNodes;

        /**
         * Map accessible method names (using xml names) to methods.
         */
        private Map accessibleNames;

        /**
         * Used when Accessor is a Collection.
         */
        private Iterator elementIterator;

        /**
         * Incremented with each startElement(), decremented with each endElement().
         */
        private int depth;

        /**
         * First child Element is always zero and is incremented with each use.
         */
        private int elementIndex;

        /**
         * First child Attribute is always zero and is incremented with each use.
         */
        private int attributeIndex;

        private final BeanNode node;
    }

    /**
     * The current path, as described in NodeStack. clone replaces it wholesale on the copy.
     */
    private NodeStack nodeStack = new NodeStack();

    /**
     * Root element node cached by NodeStack.pop the first time the stack empties, then reused by
     * every later push onto an empty stack.
     */
    private BeanNode rootNode = null;

    /**
     * The bean this cursor walks.
     */
    private final Object target;

    /**
     * Declaration of the root element; when set, it names the root and supplies the cursor's
     * namespace.
     */
    private final SmElement element;

    /**
     * Schema type given to the root node as its valueType.
     */
    private final SmType type;

    /**
     * Namespace for reflectively named elements and attributes, and the URI carried by the
     * namespace node.
     */
    private final String namespace;

    /**
     * Class object for the class "java.lang.String".
     */
    private static Class stringClass;

    /**
     * Class object for the class "java.lang.Boolean".
     */
    private static Class booleanClass;

    /**
     * Class object for the class "java.lang.Short".
     */
    private static Class shortClass;

    /**
     * Class object for the class "java.lang.Integer".
     */
    private static Class integerClass;

    /**
     * Class object for the class "java.lang.Long".
     */
    private static Class longClass;

    /**
     * Class object for the class "java.lang.Float".
     */
    private static Class floatClass;

    /**
     * Class object for the class "java.util.Date".
     */
    private static Class dateClass;

    /**
     * Class object for the class "java.lang.Double".
     */
    private static Class doubleClass;

    /**
     * Class object for the class "com.tibco.xml.data.primitive.ExpandedName".
     */
    private static Class expandedNameClass;

    /**
     * Class object for the class "java.util.Iterator".
     */
    private static Class iteratorClass;

    /**
     * Constructor.
     * 
     * @param target the Bean
     */
    public XmlCursor4Bean(final Object target, final SmElement element,
            final SmType type)
    {
        this.target = target;
        this.element = element;
        this.type = type;
        // The namespace follows the element, normalized by NoNamespace; without an element, it is
        // NoNamespace.URI.
        if (element != null)
        {
            this.namespace = NoNamespace.normalizeNamespaceURI(element.getNamespace());
        }
        else
        {
            this.namespace = NoNamespace.URI;
        }
    }

    /**
     * Constructor.
     * 
     * @param target the Bean
     */
    public XmlCursor4Bean(final Object target, final String namespace)
    {
        this.target = target;
        // No element or type is kept, so the root has neither declaration nor valueType, and the
        // whole tree is built by reflection over every property method.
        this.element = null;
        this.type = null;
        this.namespace = namespace;
    }

}
