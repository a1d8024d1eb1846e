package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A Map implementation for child element nodes of an XiNode.
 */
public class XiNodeMap implements Map {

    /**
     * These three values select what a NodeCollectionView and its NodeIterator produce: the
     * child's ExpandedName, a NodeEntry, or the child element itself. Both classes compare their
     * kind field against these constants, so the values must stay distinct.
     */
    private static final int KEY_IT = 1;

    private static final int ENTRY_IT = 2;

    private static final int VALUE_IT = 3;

    /**
     * The container node for this map.
     */
    protected XiNode m_mapNode;

    //////////////// Map interface ///////////////////

    /** {@inheritDoc} */
    public int size() {
        return XiChild.getChildCount(m_mapNode);
    }

    /** {@inheritDoc} */
    public boolean isEmpty() {
        return size() == 0;
    }

    /** {@inheritDoc} */
    public boolean containsKey(Object key) {
        // A null or non-ExpandedName key throws IllegalArgumentException instead of returning
        // false. requireContainsKey depends on this, so a null key fails before key.toString() is
        // ever reached.
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else if (!(key instanceof ExpandedName)) {
            throw new IllegalArgumentException("Child node name must be an ExpandedName");
        } else {
            return (getChild(key) != null);
        }
    }

    /** {@inheritDoc} */
    public boolean containsValue(Object value) {
        // A null value is reported as absent, but any non-element value throws. Membership is
        // decided by parent identity, not by name, so an element with a matching name under a
        // different parent is not contained.
        if (value == null) {
            return false;
        } else if (!(value instanceof XiNode)
                || ((XiNode) value).getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Child node must be an XiNode of type element.");
        } else {
            return ((XiNode) value).getParentNode() == m_mapNode;
        }
    }

    /** {@inheritDoc} */
    public Object get(Object key) {
        // For a valid key, a missing child gives null. An invalid key always throws.
        if (key == null || !(key instanceof ExpandedName)) {
            throw new IllegalArgumentException("Child node name must be an ExpandedName");
        } else {
            return getChild(key);
        }
    }

    /** {@inheritDoc} */
    public Object put(Object key, Object value) {
        // A null key is allowed and is replaced by the node's own name. A non-null key only
        // chooses which existing child to remove. The appended node keeps its own name, so put(a,
        // nodeNamedB) removes child a and adds b.
        if (key != null && !(key instanceof ExpandedName)) {
            throw new IllegalArgumentException("Child node name must be an ExpandedName");
        } else if (value == null || !(value instanceof XiNode)
                || ((XiNode) value).getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Child node must be an element XiNode");
        } else {
            XiNode nodeValue = (XiNode) value;

            if (key == null) {
                key = nodeValue.getName();
            }

            // Removing the same-named child first preserves the one-element-per-name rule that the
            // constructor checks. The new node is appended last, so replacing a child moves it to
            // the end of the document order.
            XiNode prevChild = getChild(key);

            if (prevChild != null) {
                m_mapNode.removeChild(prevChild);
            }

            m_mapNode.appendChild(nodeValue);

            return nodeValue;
        }
    }

    /** {@inheritDoc} */
    public Object remove(Object key) {
        // Returns the detached child, or null when no child has that name.
        if (key == null || !(key instanceof ExpandedName)) {
            throw new IllegalArgumentException("Child node name must be an ExpandedName");
        } else {
            XiNode prevChild = getChild(key);

            if (prevChild != null) {
                m_mapNode.removeChild(prevChild);
            }

            return prevChild;
        }
    }

    /** {@inheritDoc} */
    public void putAll(Map t) {
        throw new UnsupportedOperationException("putAll is not supported");
    }

    /** {@inheritDoc} */
    public void clear() {
        // Only element children are removed. Text and other non-element children of the container
        // stay in place.
        Iterator children = m_mapNode.getChildren();

        while (children.hasNext()) {
            XiNode child = (XiNode) children.next();

            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                m_mapNode.removeChild(child);
            }
        }
    }

    /** {@inheritDoc} */
    public Set keySet() {
        // The key, value and entry views are live views over m_mapNode, not snapshots. Their size
        // and iteration read the container at call time, and removing through a view detaches
        // children from the tree.
        return new NodeCollectionView(KEY_IT);
    }

    /** {@inheritDoc} */
    public Collection values() {
        return new NodeCollectionView(VALUE_IT);
    }

    /** {@inheritDoc} */
    public Set entrySet() {
        return new NodeCollectionView(ENTRY_IT);
    }

    //////////////// XiNodeMap methods ///////////////////

    /**
     * Return the string value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the string value, or null if the child does not exist
     */
    public String getString(ExpandedName key) {
        // A missing child gives null here, but a null key still throws because get rejects it.
        String result = null;
        XmlNode node = (XiNode) get(key);

        if (node != null) {
            result = node.getStringValue();
        }

        return result;
    }

    /**
     * Return the boolean value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the boolean value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public boolean getBoolean(ExpandedName key) throws XmlAtomicValueCastException {
        // requireContainsKey turns both a null key and a missing child into
        // IllegalArgumentException. The defaulted overloads below catch that exception and return
        // their default.
        requireContainsKey(key);

        return XiValue.getBoolean(getChild(key));
    }

    /**
     * Return the byte value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the byte value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public byte getByte(ExpandedName key) throws XmlAtomicValueCastException {
        requireContainsKey(key);

        return XiValue.getByte(getChild(key));
    }

    /**
     * Return the short value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the short value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public short getShort(ExpandedName key) throws XmlAtomicValueCastException {
        requireContainsKey(key);

        return XiValue.getShort(getChild(key));
    }

    /**
     * Return the int value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the int value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public int getInt(ExpandedName key) throws XmlAtomicValueCastException {
        requireContainsKey(key);

        return XiValue.getInt(getChild(key));
    }

    /**
     * Return the long value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the long value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public long getLong(ExpandedName key) throws XmlAtomicValueCastException {
        requireContainsKey(key);

        return XiValue.getLong(getChild(key));
    }

    /**
     * Return the float value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the float value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public float getFloat(ExpandedName key) throws XmlAtomicValueCastException {
        requireContainsKey(key);

        return XiValue.getFloat(getChild(key));
    }

    /**
     * Return the double value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the double value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public double getDouble(ExpandedName key) throws XmlAtomicValueCastException {
        requireContainsKey(key);

        return XiValue.getDouble(getChild(key));
    }

    /**
     * Return the byte[] value of the child with the specified name, if it exists.
     * Defaults to base64 binary format.
     * 
     * @param key
     *            name of node to return value for
     * @return the byte[] value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public byte[] getBinary(ExpandedName key) throws XmlAtomicValueCastException {
        // Binary content defaults to base64, matching the putBinary(key, value) default.
        return getBinary(key, false);
    }

    /**
     * Return the byte[] value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @param hex
     *            whether value is encoded as hex (base64 if not)
     * @return the byte[] value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public byte[] getBinary(ExpandedName key, boolean hex) throws XmlAtomicValueCastException {
        requireContainsKey(key);

        byte[] result = null;
        XiNode node = getChild(key);

        if (node != null) {
            // The hex flag must match the encoding used when the value was written. Reading base64
            // data as hexBinary goes through a different cast.
            result = hex ? XiValue.getBytesHex(node) : XiValue.getBytesBase64(node);
        }

        return result;
    }

    /**
     * Return the ExpandedName value of the child with the specified name, if it exists.
     * 
     * @param key
     *            name of node to return value for
     * @return the ExpandedName value
     * @throws IllegalArgumentException
     *             if the key is null or the child does not exist
     * @throws XmlAtomicValueCastException
     */
    public ExpandedName getExpandedName(ExpandedName key) throws XmlAtomicValueCastException {
        requireContainsKey(key);

        ExpandedName result = null;
        XiNode node = getChild(key);

        if (node != null) {
            result = XiValue.getExpandedName(node);
        }

        return result;
    }

    /**
     * Return the String value of the child with the specified name, or the
     * default value if not available in the desired form.
     * 
     * @param key
     *            name of node to return value for
     * @return the String value
     */
    public String getString(ExpandedName key, String defaultValue) {
        // Only a missing child falls back to defaultValue. A null key still throws from get.
        String result = getString(key);

        if (result == null) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Return the boolean value of the child with the specified name, or the
     * default value if not available in the desired form.
     * 
     * @param key
     *            name of node to return value for
     * @return the boolean value
     */
    public boolean getBoolean(ExpandedName key, boolean defaultValue) {
        // Both exception types map to defaultValue. IllegalArgumentException covers a null key, a
        // missing child, and XiValue.getAtomicValue rejecting content that is not exactly one
        // atomic value. XmlAtomicValueCastException covers content that cannot be cast to the
        // type.
        try {
            return getBoolean(key);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (XmlAtomicValueCastException e) {
            return defaultValue;
        }
    }

    /**
     * Return the byte value of the child with the specified name, or the
     * default value if not available in the desired form.
     * 
     * @param key
     *            name of node to return value for
     * @return the byte value
     */
    public byte getByte(ExpandedName key, byte defaultValue) {
        try {
            return getByte(key);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (XmlAtomicValueCastException e) {
            return defaultValue;
        }
    }

    /**
     * Return the short value of the child with the specified name, or the
     * default value if not available in the desired form.
     * 
     * @param key
     *            name of node to return value for
     * @return the short value
     */
    public short getShort(ExpandedName key, short defaultValue) {
        try {
            return getShort(key);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (XmlAtomicValueCastException e) {
            return defaultValue;
        }
    }

    /**
     * Return the int value of the child with the specified name, or the
     * default value if not available in the desired form.
     * 
     * @param key
     *            name of node to return value for
     * @return the int value
     */
    public int getInt(ExpandedName key, int defaultValue) {
        try {
            return getInt(key);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (XmlAtomicValueCastException e) {
            return defaultValue;
        }
    }

    /**
     * Return the long value of the child with the specified name, or the
     * default value if not available in the desired form.
     * 
     * @param key
     *            name of node to return value for
     * @return the long value
     */
    public long getLong(ExpandedName key, long defaultValue) {
        try {
            return getLong(key);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (XmlAtomicValueCastException e) {
            return defaultValue;
        }
    }

    /**
     * Return the float value of the child with the specified name, or the
     * default value if not available in the desired form.
     * 
     * @param key
     *            name of node to return value for
     * @return the float value
     */
    public float getFloat(ExpandedName key, float defaultValue) {
        try {
            return getFloat(key);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (XmlAtomicValueCastException e) {
            return defaultValue;
        }
    }

    /**
     * Return the double value of the child with the specified name, or the
     * default value if not available in the desired form.
     * 
     * @param key
     *            name of node to return value for
     * @return the double value
     */
    public double getDouble(ExpandedName key, double defaultValue) {
        try {
            return getDouble(key);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        } catch (XmlAtomicValueCastException e) {
            return defaultValue;
        }
    }

    /**
     * Set a String value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set; if null, an empty element node is set
     * @return the node that value was set on
     */
    public XiNode putString(ExpandedName key, String value) {
        // Every put method rejects a null key up front, because getOrCreateChild casts the key
        // without checking it. A null string is stored as "", which leaves the element with empty
        // content.
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            if (value == null) {
                value = "";
            }

            // An existing child is reused, so its content is overwritten in place and it keeps its
            // position. Only a newly created child goes to the end.
            XiNode node = getOrCreateChild(key);
            node.setStringValue(value);

            return node;
        }
    }

    /**
     * Set a boolean value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set
     * @return the node that value was set on
     */
    public XiNode putBoolean(ExpandedName key, boolean value) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            // The value is stored as a typed value through XiValue, not as text. The same applies
            // to the numeric and binary put methods below.
            XiNode node = getOrCreateChild(key);
            XiValue.setBoolean(node, value);

            return node;
        }
    }

    /**
     * Set a byte value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set
     * @return the node that value was set on
     */
    public XiNode putByte(ExpandedName key, byte value) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            XiNode node = getOrCreateChild(key);
            XiValue.setByte(node, value);

            return node;
        }
    }

    /**
     * Set a short value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set
     * @return the node that value was set on
     */
    public XiNode putShort(ExpandedName key, short value) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            XiNode node = getOrCreateChild(key);
            XiValue.setShort(node, value);

            return node;
        }
    }

    /**
     * Set a int value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set
     * @return the node that value was set on
     */
    public XiNode putInt(ExpandedName key, int value) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            XiNode node = getOrCreateChild(key);
            XiValue.setInt(node, value);

            return node;
        }
    }

    /**
     * Set a long value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set
     * @return the node that value was set on
     */
    public XiNode putLong(ExpandedName key, long value) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            XiNode node = getOrCreateChild(key);
            XiValue.setLong(node, value);

            return node;
        }
    }

    /**
     * Set a float value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set
     * @return the node that value was set on
     */
    public XiNode putFloat(ExpandedName key, float value) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            XiNode node = getOrCreateChild(key);
            XiValue.setFloat(node, value);

            return node;
        }
    }

    /**
     * Set a double value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set
     * @return the node that value was set on
     */
    public XiNode putDouble(ExpandedName key, double value) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            XiNode node = getOrCreateChild(key);
            XiValue.setDouble(node, value);

            return node;
        }
    }

    /**
     * Set a byte[] value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set; if null, an empty value is set
     * @return the node that value was set on
     */
    public XiNode putBinary(ExpandedName key, byte[] value) {
        // Base64 is the default, matching getBinary(key).
        return putBinary(key, value, false);
    }

    /**
     * Set a byte[] value for the child with the specified name. If the child
     * exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set
     * @param hex
     *            whether value is encoded as hex (base64 if not)
     * @return the node that value was set on
     */
    public XiNode putBinary(ExpandedName key, byte[] value, boolean hex) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else {
            // A null array becomes an empty array, because XiValue.setBytesHex and setBytesBase64
            // throw on null.
            if (value == null) {
                value = new byte[0];
            }

            XiNode node = getOrCreateChild(key);

            if (hex) {
                XiValue.setBytesHex(node, value);
            } else {
                XiValue.setBytesBase64(node, value);
            }

            return node;
        }
    }

    /**
     * Set an ExpandedName value for the child with the specified name. If the
     * child exists, it is set. If not, it is created.
     * 
     * @param key
     *            name of node to return value for
     * @param value
     *            value to set; may not be null
     * @return the node that value was set on
     */
    public XiNode putExpandedName(ExpandedName key, ExpandedName value) {
        // An ExpandedName value has no empty substitute here, so null is rejected rather than
        // replaced.
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        } else if (value == null) {
            throw new IllegalArgumentException("Value may not be null");
        } else {
            XiNode node = getOrCreateChild(key);
            XiValue.setExpandedName(node, value);

            return node;
        }
    }

    ////////// Private methods //////////

    private boolean hasUniqueElementNames(XiNode container) {
        // Only element children are compared; text and other node kinds never conflict. The method
        // stops at the first repeated name. For children <a/><b/><a/> it returns false on the
        // third child.
        Set childNames = new HashSet();
        Iterator children = container.getChildren();

        while (children.hasNext()) {
            XmlNode child = (XiNode) children.next();

            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                if (childNames.contains(child.getName())) {
                    return false;
                } else {
                    childNames.add(child.getName());
                }
            }
        }

        return true;
    }

    /**
     * Get a child of the container node, with a particular expanded name.
     * 
     * @param key
     *            must be an ExpandedName. No checking is performed.
     * @return the child node, or null if not found
     */
    private XiNode getChild(Object key) {
        // The cast is unchecked: callers must validate the key first, or a ClassCastException
        // escapes.
        return XiChild.getChild(m_mapNode, (ExpandedName) key);
    }

    /**
     * Get a child of the container node, with a particular expanded name.
     * If the node does not exist it will be created.
     * 
     * @param key
     *            must be an ExpandedName. No checking is performed.
     * @return the child node
     */
    private XiNode getOrCreateChild(Object key) {
        XiNode node = getChild(key);

        if (node == null) {
            // The new child comes from the container's own node factory, so it is built by the
            // same factory as its siblings. It is appended after all existing children.
            node = m_mapNode.getNodeFactory().createElement((ExpandedName) key);
            m_mapNode.appendChild(node);
        }

        return node;
    }

    private void requireContainsKey(ExpandedName key) {
        // containsKey throws for a null key before this message is built, so a null key reports
        // "may not be null" rather than failing on toString.
        if (!containsKey(key)) {
            throw new IllegalArgumentException("The specified child node "
                    + key.toString() + " is not in this container");
        }
    }

    ///////////////////////// Constructor ///////////////////////

    /**
     * Construct an XiNodeMap over an existing container node whose element
     * children have unique names.
     *
     * @param m_mapNode node of type element
     */
    public XiNodeMap(XiNode m_mapNode) {
        // Name uniqueness is verified only once, here. Afterwards only this map's own methods
        // preserve it; changes made directly on the node are not rechecked.
        if (m_mapNode == null || m_mapNode.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Invalid container node for XiNodeMap: not an element" //$NON-NLS-1$
                    );

        } else if (!hasUniqueElementNames(m_mapNode)) {
            throw new IllegalArgumentException("Invalid container node for XiNodeMap: children are not unique" //$NON-NLS-1$
                    );
        } else {
            this.m_mapNode = m_mapNode;
        }
    }

    ////////////// private classes ///////////////////////

    /**
     * View of the map's keys, values or entries.
     */
    private class NodeCollectionView implements Set {

        /**
         * One of KEY_IT, ENTRY_IT or VALUE_IT. It is fixed at construction and also passed to each
         * iterator.
         */
        private int kind;

        NodeCollectionView(int kind) {
            this.kind = kind;
        }

        public boolean add(Object o) {
            throw new UnsupportedOperationException();
        }

        public boolean addAll(Collection c) {
            throw new UnsupportedOperationException();
        }

        public void clear() {
            XiNodeMap.this.clear();
        }

        /**
         * Entries are matched by key alone; the entry's value is not compared. An argument of the
         * wrong type gives false here, where the map's own methods would throw.
         */
        public boolean contains(Object o) {
            if (kind == ENTRY_IT) {
                if (!(o instanceof NodeEntry)) {
                    return false;
                }

                ExpandedName key = (ExpandedName) ((NodeEntry) o).getKey();

                return XiNodeMap.this.containsKey(key);
            } else if (kind == KEY_IT) {
                if (!(o instanceof ExpandedName)) {
                    return false;
                }

                return XiNodeMap.this.containsKey(o);
            } else {
                // An XiNode that is not an element still reaches containsValue and gets its
                // IllegalArgumentException.
                if (!(o instanceof XiNode)) {
                    return false;
                }

                return XiNodeMap.this.containsValue(o);
            }
        }

        public boolean containsAll(Collection c) {
            Iterator iter = c.iterator();

            while (iter.hasNext()) {
                if (!contains(iter.next())) {
                    return false;
                }
            }

            return true;
        }

        public boolean isEmpty() {
            return size() == 0;
        }

        public Iterator iterator() {
            return new NodeIterator(kind);
        }

        /**
         * Every kind removes by name. For the value view, a node whose name matches a child
         * removes that child even when it is a different node object.
         */
        public boolean remove(Object o) {
            if (kind == ENTRY_IT) {
                if (!(o instanceof NodeEntry)) {
                    return false;
                }

                ExpandedName key = (ExpandedName) ((NodeEntry) o).getKey();

                return (XiNodeMap.this.remove(key) != null);
            } else if (kind == KEY_IT) {
                if (!(o instanceof ExpandedName)) {
                    return false;
                }

                return (XiNodeMap.this.remove(o) != null);
            } else {
                if (!(o instanceof XiNode)) {
                    return false;
                }

                ExpandedName key = ((XiNode) o).getName();

                return (XiNodeMap.this.remove(key) != null);
            }
        }

        /**
         * Returns true if at least one element was actually removed.
         */
        public boolean removeAll(Collection c) {
            boolean changed = false;

            for (Iterator it = c.iterator(); it.hasNext();) {
                if (remove(it.next())) {
                    changed = true;
                }
            }

            return changed;
        }

        public boolean retainAll(Collection c) {
            boolean changed = false;
            Set toRemove = new HashSet();

            // Entries are matched by key, as contains does.
            if (kind == ENTRY_IT) {
                Set keys = new HashSet();
                for (Iterator it = c.iterator(); it.hasNext();) {
                    Object entry = it.next();
                    if (entry instanceof Map.Entry) {
                        keys.add(((Map.Entry) entry).getKey());
                    }
                }
                c = keys;
            }

            for (Iterator it = m_mapNode.getChildren(); it.hasNext();) {
                Object child = it.next();

                if (((XiNode) child).getNodeKind() != XmlNodeKind.ELEMENT) {
                    continue;
                }

                // A child is kept when c contains either the node itself or its name. This lets
                // the same test serve the key view and the value view.
                if (c.contains(child) || c.contains(((XiNode) child).getName())) {
                } else {
                    toRemove.add(((XiNode) child).getName());
                }
            }

            for (Iterator it = toRemove.iterator(); it.hasNext();) {
                changed = true;
                XiNodeMap.this.remove(it.next());
            }

            return changed;
        }

        public int size() {
            return XiNodeMap.this.size();
        }

        public Object[] toArray() {
            // The array is sized from size() before iterating, so the count must not change during
            // the copy.
            Object[] result = new Object[size()];
            Iterator it = iterator();
            int i = 0;
            
            while (it.hasNext()) {
                result[i++] = it.next();
            }
            
            return result;
        }

        public Object[] toArray(Object[] a) {
            if (a.length < size()) {
                Object[] all = toArray();
                Object[] typed = (Object[]) Array.newInstance(a.getClass().getComponentType(), all.length);
                System.arraycopy(all, 0, typed, 0, all.length);
                return typed;
            } else {
                Iterator it = iterator();
                int i = 0;

                while (it.hasNext()) {
                    a[i++] = it.next();
                }
                
                return a;
            }
        }
    }

    /**
     * Uses delegation.
     * 
     */
    private class NodeIterator implements Iterator {

        private Iterator delegate;

        private int kind;

        NodeIterator(int kind) {
            this.kind = kind;
            // Iteration delegates to XiChild.getIterator over the container. remove() forwards to
            // that iterator, so removal during iteration follows its rules.
            this.delegate = XiChild.getIterator(m_mapNode);
        }

        public boolean hasNext() {
            return delegate.hasNext();
        }

        public Object next() {
            // Each node from the delegate is mapped according to kind: to its name, to an entry
            // keyed by that name, or returned unchanged.
            Object o = ((XiNode) delegate.next());

            if (kind == KEY_IT) {
                return ((XiNode) o).getName();
            } else if (kind == ENTRY_IT) {
                // The entry stores only the name and looks the node up on every getValue call. It
                // therefore sees later puts, and returns null once the child is removed.
                return XiNodeMap.this.new NodeEntry(((XiNode) o).getName());
            } else if (kind == VALUE_IT) {
                return o;
            } else {
                throw new IllegalStateException("Unknown iteration type, or no more elements.");
            }
        }

        public void remove() {
            delegate.remove();
        }
    }

    /**
     * Class that represents a Map entry for XiNodes. Only supports
     * ExpandedName keys. Mutable.
     */
    private class NodeEntry implements Map.Entry {

        // updated when setValue replaces the node
        private ExpandedName key;

        NodeEntry(ExpandedName key) {
            this.key = key;
        }

        public Object getKey() {
            return this.key;
        }

        public Object getValue() {
            return XiNodeMap.this.get(this.key);
        }

        public Object setValue(Object o) {
            if (o instanceof XiNode) {
                XiNode node = (XiNode) o;
                // The child that is replaced is the one named like the new node, not necessarily
                // this entry's current key. The entry then takes the new node's name as its key.
                XiNodeMap.this.put(node.getName(), node);
                this.key = node.getName();

                return node;
            } else {
                throw new IllegalArgumentException("Values must be XiNodes");
            }
        }
    }
}
