package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * XiNodeMap. Classes that contain multiple unique children may subclass from
 * this to provide convenience methods to retrieve values. Note that there will
 * probably be a bit of a performance penalty for this since a search of the
 * children will have to be made each time.
 */
public class XiNodeMap implements Map {

    /**
     * Every map operation reads or writes the element children of this node directly; nothing is
     * cached, so each lookup searches the children again.
     */
    protected XiNode m_mapNode;

    /**
     * The container must be a non-null element whose element children all have distinct names,
     * since each key addresses exactly one child.
     */
    public XiNodeMap(XiNode container) {
        if (container == null || container.getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Invalid container node for XiNodeMap: not an element");
        }
        if (!hasUniqueChildNames(container)) {
            throw new IllegalArgumentException(
            "Invalid container node for XiNodeMap: children are not unique");
        }
        m_mapNode = container;
    }

    /**
     *@see java.util.Map#size()
     */
    public int size() {
        return XiChild.getChildCount(m_mapNode);
    }

    /**
     *@see java.util.Map#isEmpty()
     */
    public boolean isEmpty() {
        if (size() == 0) {
            return true;
        }
        return false;
    }

    /**
     *@see java.util.Map#containsKey(Object)
     */
    public boolean containsKey(Object key) {
        // Null and non-ExpandedName keys throw rather than answering false.
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        if (!(key instanceof ExpandedName)) {
            throw new IllegalArgumentException("Child node name must be an ExpandedName");
        }

        if (findChild(key) != null) {
            return true;
        }
        return false;
    }

    /**
     *@see java.util.Map#containsValue(Object)
     */
    public boolean containsValue(Object value) {
        // Membership is decided by parent identity, not name: an element named like a child but
        // attached elsewhere is not contained. Null gives false, while a non-element value throws.
        if (value == null) {
            return false;
        }
        if (!(value instanceof XiNode) || ((XiNode) value).getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Child node must be an XiNode of type element.");
        }
        if (((XiNode) value).getParentNode() == m_mapNode) {
            return true;
        }
        return false;
    }

    /**
     *@see java.util.Map#get(Object)
     */
    public Object get(Object key) {
        if (key == null || !(key instanceof ExpandedName)) {
            throw new IllegalArgumentException("Child node name must be an ExpandedName");
        }
        return findChild(key);
    }

    /**
     *@see java.util.Map#put(Object, Object)
     */
    public Object put(Object key, Object value) {
        // A null key is allowed and means the child's own name. The child keeps its own name
        // either way, so a non-null key only picks which existing child gets replaced.
        if (key != null && !(key instanceof ExpandedName)) {
            throw new IllegalArgumentException("Child node name must be an ExpandedName");
        }
        if (value == null || !(value instanceof XiNode)
        || ((XiNode) value).getNodeKind() != XmlNodeKind.ELEMENT) {
            throw new IllegalArgumentException("Child node must be an element XiNode");
        }
        XiNode child = (XiNode) value;
        if (key == null) {
            key = child.getName();
        }
        XiNode existing = findChild(key);
        if (existing != null) {
            // The old child is removed before appending so names stay unique. The replacement goes
            // to the end, which changes the child order, and the inserted child is returned rather
            // than the replaced one.
            m_mapNode.removeChild(existing);
        }
        m_mapNode.appendChild(child);
        return child;
    }

    /**
     *@see java.util.Map#remove(Object)
     */
    public Object remove(Object key) {
        if (key == null || !(key instanceof ExpandedName)) {
            throw new IllegalArgumentException("Child node name must be an ExpandedName");
        }
        XiNode child = findChild(key);
        if (child != null) {
            m_mapNode.removeChild(child);
        }
        return child;
    }

    /**
     *@see java.util.Map#putAll(Map)
     */
    public void putAll(Map t) {
        // Only single puts are supported.
        throw new UnsupportedOperationException("putAll is not supported");
    }

    /**
     *@see java.util.Map#clear()
     */
    public void clear() {
        // Only element children are removed; other node kinds stay under the container.
        Iterator it = m_mapNode.getChildren();
        while (it.hasNext()) {
            XiNode child = (XiNode) it.next();
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                m_mapNode.removeChild(child);
            }
        }
    }

    /**
     *@see java.util.Map#keySet()
     */
    public Set keySet() {
        // The view is created on demand and reads through to the node, so it reflects later
        // changes.
        return new NodeSetView(KIND_KEYS);
    }

    /**
     *@see java.util.Map#values()
     */
    public Collection values() {
        return new NodeSetView(KIND_VALUES);
    }

    /**
     *@see java.util.Map#entrySet()
     */
    public Set entrySet() {
        return new NodeSetView(KIND_ENTRIES);
    }

    /**
     * getString.
     * @param key
     * @return String string value if the child exists, or null if not.
     */
    public String getString(ExpandedName key) {
        // Null here means the child is absent; a present but empty element returns its string
        // value instead.
        XiNode val = (XiNode) get(key);
        if (val != null) {
            return val.getStringValue();
        }
        return null;
    }

    /**
     * getBoolean.
     * @param key
     * @return boolean
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as a boolean.
     */
    public boolean getBoolean(ExpandedName key) throws XmlAtomicValueCastException {
        // Turns a missing child into IllegalArgumentException instead of passing null on to the
        // value conversion.
        checkChildExists(key);
        return XiValue.getBoolean(findChild(key));
    }

    /**
     * getByte.
     * @param key
     * @return byte
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as a byte.
     */
    public byte getByte(ExpandedName key) throws XmlAtomicValueCastException {
        checkChildExists(key);
        return XiValue.getByte(findChild(key));
    }

    /**
     * getShort.
     * @param key
     * @return short
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as a short.
     */
    public short getShort(ExpandedName key) throws XmlAtomicValueCastException {
        checkChildExists(key);
        return XiValue.getShort(findChild(key));
    }

    /**
     * getInt.
     * @param key
     * @return int
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as an int.
     */
    public int getInt(ExpandedName key) throws XmlAtomicValueCastException {
        checkChildExists(key);
        return XiValue.getInt(findChild(key));
    }

    /**
     * getLong.
     * @param key
     * @return long
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as an long.
     */
    public long getLong(ExpandedName key) throws XmlAtomicValueCastException {
        checkChildExists(key);
        return XiValue.getLong(findChild(key));
    }

    /**
     * getFloat.
     * @param key
     * @return float
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as a float.
     */
    public float getFloat(ExpandedName key) throws XmlAtomicValueCastException {
        checkChildExists(key);
        return XiValue.getFloat(findChild(key));
    }

    /**
     * getDouble.
     * @param key
     * @return double
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as a double.
     */
    public double getDouble(ExpandedName key) throws XmlAtomicValueCastException {
        checkChildExists(key);
        return XiValue.getDouble(findChild(key));
    }

    /**
     * getBinary.
     * @param key
     * @return byte[] byte array if the child exists and the value can be represented
     * as a byte[], or null if the child does not exist.
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as a byte[].
     */
    public byte[] getBinary(ExpandedName key) throws XmlAtomicValueCastException {
        return getBinary(key, false);
    }

    /**
     * getBinary.
     * @param key
     * @return byte[] byte array if the child exists and the value can be represented
     * as a byte[], or null if the child does not exist.
     * @param hexType If true retrieve value as Hex otherwise retrieve it as Base64.
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the value cannot be represented
     * as a byte[].
     */
    public byte[] getBinary(ExpandedName key, boolean hexType) throws XmlAtomicValueCastException {
        checkChildExists(key);
        XiNode val = findChild(key);
        if (val != null) {
            // hexType has to match the encoding chosen when the value was stored.
            return hexType ? XiValue.getBytesHex(val) : XiValue.getBytesBase64(val);
        }
        return null;
    }


    /**
     * getExpandedName.
     * @param key
     * @return ExpandedName value if the child exists and the value is a QName,
     * or null if the child does not exist.
     * @throws IllegalArgumentException if the child does not exist.
     * @throws XmlAtomicValueCastException if the child exists but is not
     * a QName
     */
    public ExpandedName getExpandedName(ExpandedName key) throws XmlAtomicValueCastException {
        checkChildExists(key);
        XiNode val = findChild(key);
        if (val != null) {
            return XiValue.getExpandedName(val);
        }
        return null;
    }

    /**
     * getString.
     * @param key
     * @param defaultValue_
     * @return String string value if the child exists, or defaultValue if not.
     */
    public String getString(ExpandedName key, String defaultValue_) {
        // The default replaces only a missing child, not an empty one.
        String val = getString(key);
        if (val == null) {
            val = defaultValue_;
        }
        return val;
    }

    /**
     * getBoolean.
     * @param key
     * @param defaultValue_
     * @return boolean value if the child exists, or defaultValue if not.
     */
    public boolean getBoolean(ExpandedName key, boolean defaultValue_) {
        // A missing child, a null key and a value that does not convert all fall back to the
        // default, so callers cannot tell these cases apart.
        try {
            return getBoolean(key);
        } catch (IllegalArgumentException e) {
        } catch (XmlAtomicValueCastException e) {
        }
        return defaultValue_;
    }

    /**
     * getByte.
     * @param key
     * @param defaultValue_
     * @return byte value if the child exists, or defaultValue if not.
     */
    public byte getByte(ExpandedName key, byte defaultValue_) {
        try {
            return getByte(key);
        } catch (IllegalArgumentException e) {
        } catch (XmlAtomicValueCastException e) {
        }
        return defaultValue_;
    }

    /**
     * getShort.
     * @param key
     * @param defaultValue_
     * @return short value if the child exists, or defaultValue if not.
     */
    public short getShort(ExpandedName key, short defaultValue_) {
        try {
            return getShort(key);
        } catch (IllegalArgumentException e) {
        } catch (XmlAtomicValueCastException e) {
        }
        return defaultValue_;
    }

    /**
     * getInt.
     * @param key
     * @param defaultValue_
     * @return int value if the child exists, or defaultValue if not.
     */
    public int getInt(ExpandedName key, int defaultValue_) {
        try {
            return getInt(key);
        } catch (IllegalArgumentException e) {
        } catch (XmlAtomicValueCastException e) {
        }
        return defaultValue_;
    }

    /**
     * getLong.
     * @param key
     * @param defaultValue_
     * @return long value if the child exists, or defaultValue if not.
     */
    public long getLong(ExpandedName key, long defaultValue_) {
        try {
            return getLong(key);
        } catch (IllegalArgumentException e) {
        } catch (XmlAtomicValueCastException e) {
        }
        return defaultValue_;
    }

    /**
     * getFloat.
     * @param key
     * @param defaultValue_
     * @return float value if the child exists, or defaultValue if not.
     */
    public float getFloat(ExpandedName key, float defaultValue_) {
        try {
            return getFloat(key);
        } catch (IllegalArgumentException e) {
        } catch (XmlAtomicValueCastException e) {
        }
        return defaultValue_;
    }

    /**
     * getDouble.
     * @param key
     * @param defaultValue_
     * @return double value if the child exists, or defaultValue if not.
     */
    public double getDouble(ExpandedName key, double defaultValue_) {
        try {
            return getDouble(key);
        } catch (IllegalArgumentException e) {
        } catch (XmlAtomicValueCastException e) {
        }
        return defaultValue_;
    }

    /**
     * putString.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putString(ExpandedName key, String value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        if (value_ == null) {
            // A null value is stored as an empty string, so the child still exists and getString
            // later returns empty rather than null.
            value_ = ""; // can't set a null value
        }
        // An existing child is updated in place, so its position among the children does not
        // change.
        XiNode child = getOrCreateChild(key);
        child.setStringValue(value_);
        return child;
    }

    /**
     * putBoolean.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putBoolean(ExpandedName key, boolean value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        XiNode child = getOrCreateChild(key);
        XiValue.setBoolean(child, value_);
        return child;

    }
    /**
     * putByte.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putByte(ExpandedName key, byte value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        XiNode child = getOrCreateChild(key);
        XiValue.setByte(child, value_);
        return child;
    }
    /**
     * putShort.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putShort(ExpandedName key, short value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        XiNode child = getOrCreateChild(key);
        XiValue.setShort(child, value_);
        return child;
    }

    /**
     * putInt.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putInt(ExpandedName key, int value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        XiNode child = getOrCreateChild(key);
        XiValue.setInt(child, value_);
        return child;
    }

    /**
     * putLong.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putLong(ExpandedName key, long value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        XiNode child = getOrCreateChild(key);
        XiValue.setLong(child, value_);
        return child;
    }

    /**
     * putFloat.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putFloat(ExpandedName key, float value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        XiNode child = getOrCreateChild(key);
        XiValue.setFloat(child, value_);
        return child;
    }

    /**
     * putDouble.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putDouble(ExpandedName key, double value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        XiNode child = getOrCreateChild(key);
        XiValue.setDouble(child, value_);
        return child;
    }

    /**
     * putBinary.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putBinary(ExpandedName key, byte[] value_) {
        return putBinary(key, value_, false);
    }

    /**
     * putBinary.
     * Stores a byte[] as as binary value on an XiNode element.
     * @param key
     * @param value_
     * @param useHex if true, stores the byte[] as a hex value
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putBinary(ExpandedName key, byte[] value_, boolean useHex) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        if (value_ == null) {
            // A null array is stored as empty content, so the child still exists afterwards.
            value_ = new byte[0];
        }
        XiNode child = getOrCreateChild(key);
        // Readers must pass the same hex choice to getBinary, since the two encodings are read
        // differently.
        if (useHex) {
            XiValue.setBytesHex(child, value_);
        } else {
            XiValue.setBytesBase64(child, value_);
        }
        return child;
    }

    /**
     * putExpandedName.
     * @param key
     * @param value_
     * @return XiNode the new or existing child for the key.
     * @throws IllegalArgumentException if the key is null
     */
    public XiNode putExpandedName(ExpandedName key, ExpandedName value_) {
        if (key == null) {
            throw new IllegalArgumentException("Child node name may not be null");
        }
        if (value_ == null) {
            // Unlike putString, a null name value is rejected rather than replaced with a default.
            throw new IllegalArgumentException("Value may not be null");
        }
        XiNode child = getOrCreateChild(key);
        XiValue.setExpandedName(child, value_);
        return child;
    }

    /**
     * Checks to ensure that container node has unique child names
     * @param container
     * @return boolean
     */
    private boolean hasUniqueChildNames(XiNode container) {
        // Only element children are checked, so repeated text or other node kinds never fail the
        // test. Names are compared through the set's equals and hashCode.
        Set foundNames = new HashSet();
        Iterator it = container.getChildren();
        while (it.hasNext()) {
            XiNode child = (XiNode) it.next();
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                if (foundNames.contains(child.getName())) {
                    return false;
                }
                foundNames.add(child.getName());
            }
        }
        return true;
    }

    /**
     * findChild.
     * @param key
     * @return XiNode child element mapped to key, or null if not found.
     */
    private XiNode findChild(Object key) {
        // Assumes the key is an ExpandedName; public callers check this before calling.
        return XiChild.getChild(m_mapNode, (ExpandedName) key);
    }

    /**
     * getOrCreateChild.
     * @param key
     * @return XiNode
     */
    private XiNode getOrCreateChild(Object key) {
        XiNode child = findChild(key);
        if (child == null) {
            // The element is made by the container's own node factory so it fits the same tree,
            // and it is appended after the existing children.
            child = m_mapNode.getNodeFactory().createElement((ExpandedName) key);
            m_mapNode.appendChild(child);
        }
        return child;
    }

    private void checkChildExists(ExpandedName key) {
        // containsKey throws for a null key before toString is reached. The default-value getters
        // catch that exception, so a null key returns their default.
        if (!containsKey(key)) {
            throw new IllegalArgumentException("The specified child node " + key.toString()
            + " is not in this container");
        }
    }

    /**
     * The three values are only distinct tags for the views; next throws for any other value.
     */
    private static final int KIND_KEYS = 1;
    private static final int KIND_VALUES = 3;
    private static final int KIND_ENTRIES = 2;

    /**
     * One Set class backs the key, value and entry views, chosen by kind. Adding is unsupported,
     * while removal and clear write through to the map.
     */
    private class NodeSetView implements Set {
        NodeSetView(int kind) {
            this.kind = kind;
        }
        /* (non-Javadoc)
         * @see java.util.Set#add(java.lang.Object)
         */
        public boolean add(Object arg0) {
            throw new UnsupportedOperationException();
        }

        /* (non-Javadoc)
         * @see java.util.Set#addAll(java.util.Collection)
         */
        public boolean addAll(Collection arg0) {
            throw new UnsupportedOperationException();
        }

        /* (non-Javadoc)
         * @see java.util.Set#clear()
         */
        public void clear() {
            XiNodeMap.this.clear();
        }

        /* (non-Javadoc)
         * @see java.util.Set#contains(java.lang.Object)
         */
        public boolean contains(Object arg0) {
            // Entries match by key alone; the entry's value is not compared.
            if (kind == KIND_ENTRIES) {
                if (!(arg0 instanceof NodeEntry)) {
                    return false;
                }
                ExpandedName key = (ExpandedName) ((NodeEntry) arg0).getKey();
                return XiNodeMap.this.containsKey(key);

            }
            if (kind == KIND_KEYS) {
                if (!(arg0 instanceof ExpandedName)) {
                    return false;
                }
                return XiNodeMap.this.containsKey(arg0);
            }

            // For the values view a non-XiNode answers false here, while containsValue would
            // throw. A non-element XiNode still throws.
            if (!(arg0 instanceof XiNode)) {
                return false;
            }
            return XiNodeMap.this.containsValue(arg0);
        }

        /* (non-Javadoc)
         * @see java.util.Set#containsAll(java.util.Collection)
         */
        public boolean containsAll(Collection arg0) {
            Iterator it = arg0.iterator();
            while (it.hasNext()) {
                if (!contains(it.next())) {
                    return false;
                }
            }
            return true;
        }

        /* (non-Javadoc)
         * @see java.util.Set#isEmpty()
         */
        public boolean isEmpty() {
            if (size() == 0) {
                return true;
            }
            return false;
        }

        /* (non-Javadoc)
         * @see java.util.Set#iterator()
         */
        public Iterator iterator() {
            return new NodeIterator(this.kind);
        }

        /* (non-Javadoc)
         * @see java.util.Set#remove(java.lang.Object)
         */
        public boolean remove(Object arg0) {
            if (kind == KIND_ENTRIES) {
                if (!(arg0 instanceof NodeEntry)) {
                    return false;
                }
                ExpandedName key = (ExpandedName) ((NodeEntry) arg0).getKey();
                return XiNodeMap.this.remove(key) != null;
            }
            if (kind == KIND_KEYS) {
                if (!(arg0 instanceof ExpandedName)) {
                    return false;
                }
                return XiNodeMap.this.remove(arg0) != null;
            } 

            if (!(arg0 instanceof XiNode)) {
                return false;
            }
            // Removes whichever child currently holds the given node's name, which can be a
            // different node object than the one passed in.
            return XiNodeMap.this.remove(((XiNode) arg0).getName()) != null;

        }

        /* (non-Javadoc)
         * @see java.util.Set#removeAll(java.util.Collection)
         */
        public boolean removeAll(Collection arg0) {
            Iterator it = arg0.iterator();
            boolean result = false;
            while (it.hasNext()) {
                if (this.remove(it.next())) {
                    result = true;
                }
            }
            return result;
        }

        /* (non-Javadoc)
         * @see java.util.Set#retainAll(java.util.Collection)
         */
        public boolean retainAll(Collection arg0) {
            // this will work to some extent but concurrent modification in iterator parent -> ?
            Collection retained = arg0;
            if (kind == KIND_ENTRIES) {
                retained = new HashSet();
                Iterator entries = arg0.iterator();
                while (entries.hasNext()) {
                    Object entry = entries.next();
                    if (entry instanceof Map.Entry) {
                        retained.add(((Map.Entry) entry).getKey());
                    }
                }
            }
            Iterator it = XiNodeMap.this.m_mapNode.getChildren();
            boolean result = false;
            while (it.hasNext()) {
                Object child = it.next();
                // A child is kept when the collection holds either the node or its name, so one
                // implementation serves both the key and value views.
                if (!retained.contains(child) && !retained.contains(((XiNode) child).getName())) {
                    result = true;
                    XiNodeMap.this.remove(((XiNode) child).getName());
                }
            }
            return result;
        }

        /* (non-Javadoc)
         * @see java.util.Set#size()
         */
        public int size() {
            return XiNodeMap.this.size();
        }

        /* (non-Javadoc)
         * @see java.util.Set#toArray()
         */
        public Object[] toArray() {
            Object result[] = new Object[this.size()];
            Iterator it = iterator();
            int pos = 0;
            while (it.hasNext()) {
                result[pos] = it.next();
                pos++;
            }
            return result;
        }

        /* (non-Javadoc)
         * @see java.util.Set#toArray(java.lang.Object[])
         */
        public Object[] toArray(Object[] arg0) {
            // A too-small array is left untouched and a fresh Object array is returned instead.
            if (arg0.length < this.size()) {
                return toArray();
            }
            Iterator it = iterator();
            int pos = 0;
            while (it.hasNext()) {
                arg0[pos] = it.next();
                pos++;
            }
            return arg0;
        }


        private int kind;
    }

    /**
     * Holds only the key. getValue looks the child up on every call, so it sees later puts and
     * yields null once the child is removed.
     */
    private class NodeEntry implements Map.Entry {

        NodeEntry(ExpandedName key_) {
            key = key_;
        }
        /* (non-Javadoc)
         * @see java.util.Map.Entry#getKey()
         */
        public Object getKey() {
            return key;
        }
        /* (non-Javadoc)
         * @see java.util.Map.Entry#getValue()
         */
        public Object getValue() {
            return XiNodeMap.this.get(key);
        }

        /* (non-Javadoc)
         * @see java.util.Map.Entry#setValue(java.lang.Object)
         */
        public Object setValue(Object value) {
            if (!(value instanceof XiNode)) {
                throw new IllegalArgumentException("Values must be XiNodes");
            }
            XiNode valueNode = (XiNode) value;
            // The value is stored under its own name and the entry is rekeyed to it. A child under
            // the previous key stays unless it has that same name. The new node is returned, not
            // the prior value.
            XiNodeMap.this.put(valueNode.getName(), valueNode);
            key = valueNode.getName();
            return valueNode;
        }

        private ExpandedName key;
    }


    private class NodeIterator implements Iterator {

        NodeIterator(int kind) {
            this.kind = kind;
            // Iteration order of every view is the order this child iterator yields.
            children = XiChild.getIterator(XiNodeMap.this.m_mapNode);
        }
        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            return children.hasNext();
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public Object next() {
            XiNode child = (XiNode) children.next();
            if (kind == KIND_KEYS) {
                return child.getName();
            } else if (kind == KIND_ENTRIES) {
                return new NodeEntry(child.getName());
            } else if (kind == KIND_VALUES) {
                return child;
            }
            // Reached only for an unknown kind; running out of children is reported by the
            // underlying next call.
            throw new IllegalStateException("Unknown iteration type, or no more elements.");
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            // Removal support comes from the underlying child iterator.
            children.remove();
        }

        private Iterator children;
        private int kind;
    }

}
