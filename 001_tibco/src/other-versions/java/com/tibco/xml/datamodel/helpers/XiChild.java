package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A utility class for accessing children by name, in a manner that is
 * much more convenient than that provided by the &lt;code&gt;XiNode&lt;/code&gt; interface
 */
public class XiChild {

    /**
     * Get the first child of this node with the given name
     * @param parent the node (which might not be an element node)
     * @param name the name of the child required
     * @return the matching child node - null if no children found
     * @exception IllegalArgumentException if parent is not an element, fragment or document node, or name is null
     */
    public static XiNode getChild( XiNode parent, ExpandedName name ) {
        // Validation runs before any traversal. A null or non-container parent, or a null name,
        // fails with IllegalArgumentException even when the parent has no children.
        checkParent(parent);
        checkName(name);
        XiNode child = parent.getFirstChild();
        while (child != null) {
            // Only element children can match, so text, comment and other node kinds are skipped.
            // The first match in document order wins.
            if (child.getNodeKind() == XmlNodeKind.ELEMENT && child.getName().equals(name)) {
                return child;
            }
            child = child.getNextSibling();
        }
        return null;
    }

    /**
     * Get the first child of this node with the given name that follows on from a specified node
     * @param parent the node (which might not be an element node)
     * @param previous the child after which the search is to start
     * @param name the name of the child required
     * @return the matching child node - null if no matching children found
     * @exception IllegalArgumentException if parent is not an element, fragment or document node, or name is null
     */
    public static XiNode getChildAfter( XiNode parent, XiNode previous, ExpandedName name ) {
        // A null previous means the search starts at the first child, so this becomes getChild,
        // which performs the same parent and name checks.
        if (previous == null) {
            return getChild(parent, name);
        }
        checkParent(parent);
        checkName(name);
        // Previous is matched by identity, not by name. If it is not a child of parent the flag is
        // never set and null is returned, even when matching children exist.
        boolean foundPrevious = false;
        XiNode child = parent.getFirstChild();
        while (child != null) {
            // Previous itself is never returned, because matching starts with its next sibling.
            // Passing each result back in as previous walks all same-named children in order.
            if (foundPrevious) {
                if (child.getNodeKind() == XmlNodeKind.ELEMENT && child.getName().equals(name)) {
                    return child;
                }
            }
            else if (previous == child) {
                foundPrevious = true;
            }
            child = child.getNextSibling();
        }
        return null;
    }

    /**
     * Get the first child of this node that is an element (that is, not a text
     * node, comment, etc)
     * @param parent the node (might not be an element node)
     * @return the first child element - null if no matching children found
     * @exception IllegalArgumentException if parent is not an element, fragment or document node
     */
    public static XiNode getFirstChild( XiNode parent ) {
        // Same parent validation as getChild, but no name is involved. The first element child is
        // returned whatever its name.
        checkParent(parent);
        XiNode child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                return child;
            }
            child = child.getNextSibling();
        }
        return null;
    }

    /**
     * Set the value of the first child of the parent node with a given name
     * @param parent the parent node (which might not be an element node)
     * @param name the name of the required child
     * @param value the value to be set in the child node
     * @return the matching child node (or null if not found)
     * @see #getChild(XiNode,ExpandedName)
     */
    public static XiNode setChildValue(XiNode parent, ExpandedName name, String value) {
        // Only the first matching child is updated, so later siblings with the same name keep
        // their values. No child is created when none matches.
        XiNode child = getChild(parent, name);
        if (child != null) {
            child.setStringValue(value);
        }
        return child;
    }

    /**
     * Set the value of the first child of the parent node with a given name that follows on from a specified node
     * @param parent the node (which might not be an element node)
     * @param previous the child after which the search is to start
     * @param name the name of the child required
     * @param value the value to be set in the child node
     * @return the matching child node (or null if not found)
     * @see #getChildAfter(XiNode,XiNode,ExpandedName)
     */
    public static XiNode setChildValueAfter(XiNode parent, XiNode previous, ExpandedName name, String value) {
        // Follows getChildAfter, so a previous that is not a child of parent gives null and
        // nothing is changed.
        XiNode child = getChildAfter(parent, previous, name);
        if (child != null) {
            child.setStringValue(value);
        }
        return child;
    }

    /**
     * Get the number of children of this node that are elements (that is,
     * text nodes, comments, etc are ignored)
     * @param parent the node (which might not be an element node)
     * @exception IllegalArgumentException if parent is not an element, fragment or document node
     */
    public static int getChildCount( XiNode parent ) {
        checkParent(parent);
        // Only element children are counted, so a parent holding just text or comments yields
        // zero.
        int count = 0;
        XiNode child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                ++count;
            }
            child = child.getNextSibling();
        }
        return count;
    }

    /**
     * As <code>getChildCount(parent)</code> but counts only nodes with the given name
     * @param parent the node (which might not be an element node)
     * @param name the name to be matched for counting
     * @exception IllegalArgumentException if parent is not an element, fragment or document node
     */
    public static int getChildCount( XiNode parent, ExpandedName name ) {
        checkParent(parent);
        int count = 0;
        XiNode child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT && child.getName().equals(name)) {
                ++count;
            }
            child = child.getNextSibling();
        }
        return count;
    }

    /**
     * Get an iterator over all the children that are element nodes
     * @param parent the node (which might not be an element node)
     * @return an iterator of element children
     * @exception IllegalArgumentException if parent is not an element, fragment or document node
     */
    public static Iterator getIterator( XiNode parent ) {
        // The returned iterator filters the parent's full child sequence lazily, skipping
        // non-element nodes; see ChildIterator.
        checkParent(parent);
        return new ChildIterator(parent.getChildren());
    }

    /**
     * Get an iterator over child nodes with the given name
     * @param parent the node (which might not be an element node)
     * @param name the name to be matched
     * @return an iterator of element children with the given name
     * @exception IllegalArgumentException if parent is not an element, fragment or document node, or name is null
     */
    public static Iterator getIterator( XiNode parent, ExpandedName name ) {
        checkParent(parent);
        checkName(name);
        // Checking the name here reports a null name with a specific message before the
        // ChildIterator constructor would reject it with a generic one.
        return new ChildIterator(parent.getChildren(), name);
    }

    // ================================================================================================
    // Detailed Get/Set methods
    // ================================================================================================

    // [S]

    /**
     * Utility method for getting the string value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     */
    public static String getString( XiNode parent, ExpandedName name ) {
        // A missing child gives null, which the three-argument getString turns into its default.
        XmlNode v = XiChild.getChild(parent,name);
        if (null==v) return null;
        return v.getStringValue();
    }

    // [S. B]

    /**
     * Utility method for getting the byte value of a particular named child
     * element of a given parent.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast to byte
     */
    public static byte getByte( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        // The lookup result is not checked here. When no child matches, null is passed straight to
        // XiValue, so the outcome for a missing child in this and the following typed getters is
        // decided by XiValue.
        XiNode child = XiChild.getChild(parent,name);
        return XiValue.getByte(child);
    }

    // [S. S]

    /**
     * Utility method for getting the short value of a particular named child
     * element of a given parent.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast to short
     */
    public static short getShort( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        XiNode child = XiChild.getChild(parent,name);
        return XiValue.getShort(child);
    }

    // [S. I]

    /**
     * Utility method for getting the int value of a particular named child
     * element of a given parent.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast to int
     */
    public static int getInt( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        XiNode child = XiChild.getChild(parent,name);
        return XiValue.getInt(child);
    }

    // [S. L]

    /**
     * Utility method for getting the long value of a particular named child
     * element of a given parent.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast to long
     */
    public static long getLong( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        XiNode child = XiChild.getChild(parent,name);
        return XiValue.getLong(child);
    }

    // [S. F]

    /**
     * Utility method for getting the float value of a particular named child
     * element of a given parent.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast to float
     */
    public static float getFloat( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        XiNode child = XiChild.getChild(parent,name);
        return XiValue.getFloat(child);
    }

    // [S. D]

    /**
     * Utility method for getting the double value of a particular named child
     * element of a given parent.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast to double
     */
    public static double getDouble( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        XiNode child = XiChild.getChild(parent,name);
        return XiValue.getDouble(child);
    }

    // [S. Z]

    /**
     * Utility method for getting the boolean value of a particular named child
     * element of a given parent.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast to boolean
     */
    public static boolean getBoolean( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        XiNode child = XiChild.getChild(parent,name);
        return XiValue.getBoolean(child);
    }

    // [S. X]

    /**
     * Utility method for getting the base64Binary value of a particular
     * named child element of a given parent.  If the specified element is not
     * contained by parent the method will return an empty array instead.
     *
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast as binary
     */
    public static byte[] getBytes( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        // Defaults to base64Binary; use the three-argument form for hexBinary.
        return XiChild.getBytes(parent,name,false);
    }

    /**
     * Utility method for getting the hexBinary/base64Binary value of a particular
     * named child element of a given parent.  If the specified element is not
     * contained by parent the method will return an empty array instead.
     * <p>
     * The binary data format (hexBinary vs base64Binary) can be forced by using the
     * isHex parameter - passing false for base64Binary and true for hexBinary.
     *
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param isHex        Use hexBinary for true and base64Binary for false.
     * @throw XmlAtomicValueCastException if the child element type cannot be cast as binary
     */
    public static byte[] getBytes( XiNode parent, ExpandedName name, boolean isHex )
    throws XmlAtomicValueCastException {
        XiNode child = XiChild.getChild(parent,name);
        // Unlike getString and getExpandedName, a missing child yields a new zero-length array,
        // never null.
        if (null==child) return new byte[0];
        return isHex ? XiValue.getBytesHex(child) : XiValue.getBytesBase64(child);
    }

    // [S. Q]

    /**
     * Utility method for getting the QName value of a particular named child
     * element of a given parent as an {@link ExpandedName}.  If the specified element
     * is not contained by 'parent' the method will return null instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @throw XmlAtomicValueCastException if the child element type cannot be cast as QName
     */
    public static ExpandedName getExpandedName( XiNode parent, ExpandedName name )
    throws XmlAtomicValueCastException {
        XiNode child = XiChild.getChild(parent,name);
        // A missing child gives null here, before XiValue is consulted.
        if (null==child) return null;
        return XiValue.getExpandedName(child);
    }

    // [S.S.d]

    /**
    * Utility method for getting the string value of a particular named child
    * element of a given parent.  If the specified element is not contained by
    * parent the method will return the default instead
    * @param parent       Parent to search
    * @param name         Expanded name of the child element
    * @param defaultValue value to be returned if cannot be obtained from the child element
    */
    public static String getString( XiNode parent, ExpandedName name, String defaultValue ) {
        String v = getString(parent,name);
        // Only null triggers the default, so an element present with empty text returns the empty
        // string.
        if (null==v) return defaultValue;
        return v;
    }

    // [S. B. d]

    /**
     * Utility method for getting the byte value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent or its value cannot be obtained the method will return the default instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param defaultValue value to be returned if cannot be obtained from the child element
     */
    public static byte getByte( XiNode parent, ExpandedName name, byte defaultValue ) {
        // The lookup sits outside the try block. A null or non-container parent, or a null name,
        // still throws IllegalArgumentException, and only failures while reading the child's value
        // fall back to the default.
        XiNode child = XiChild.getChild(parent,name);
        try {
            // Both exception types from the conversion are swallowed. A missing child skips the
            // conversion and also yields the default.
            if (null!=child) return XiValue.getByte(child);
        } catch ( IllegalArgumentException e ) {
        } catch ( XmlAtomicValueCastException e ) {
        }
        return defaultValue;
    }

    // [S. S. d]

    /**
     * Utility method for getting the short value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent or its value cannot be obtained the method will return the default instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param defaultValue value to be returned if cannot be obtained from the child element
     */
    public static short getShort( XiNode parent, ExpandedName name, short defaultValue ) {
        // As with the byte variant, lookup errors propagate, while conversion errors and a missing
        // child give the default.
        XiNode child = XiChild.getChild(parent,name);
        try {
            if (null!=child) return XiValue.getShort(child);
        } catch ( IllegalArgumentException e ) {
        } catch ( XmlAtomicValueCastException e ) {
        }
        return defaultValue;
    }

    // [S. I. d]

    /**
     * Utility method for getting the int value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent or its value cannot be obtained the method will return the default instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param defaultValue value to be returned if cannot be obtained from the child element
     */
    public static int getInt( XiNode parent, ExpandedName name, int defaultValue ) {
        XiNode child = XiChild.getChild(parent,name);
        try {
            if (null!=child) return XiValue.getInt(child);
        } catch ( IllegalArgumentException e ) {
        } catch ( XmlAtomicValueCastException e ) {
        }
        return defaultValue;
    }

    // [S. L. d]

    /**
     * Utility method for getting the long value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent or its value cannot be obtained the method will return the default instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param defaultValue value to be returned if cannot be obtained from the child element
     */
    public static long getLong( XiNode parent, ExpandedName name, long defaultValue ) {
        XiNode child = XiChild.getChild(parent,name);
        try {
            if (null!=child) return XiValue.getLong(child);
        } catch ( IllegalArgumentException e ) {
        } catch ( XmlAtomicValueCastException e ) {
        }
        return defaultValue;
    }

    // [S. F. d]

    /**
     * Utility method for getting the float value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent or its value cannot be obtained the method will return the default instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param defaultValue value to be returned if cannot be obtained from the child element
     */
    public static float getFloat( XiNode parent, ExpandedName name, float defaultValue ) {
        XiNode child = XiChild.getChild(parent,name);
        try {
            if (null!=child) return XiValue.getFloat(child);
        } catch ( IllegalArgumentException e ) {
        } catch ( XmlAtomicValueCastException e ) {
        }
        return defaultValue;
    }

    // [S. D. d]

    /**
     * Utility method for getting the double value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent or its value cannot be obtained the method will return the default instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param defaultValue value to be returned if cannot be obtained from the child element
     */
    public static double getDouble( XiNode parent, ExpandedName name, double defaultValue ) {
        XiNode child = XiChild.getChild(parent,name);
        try {
            if (null!=child) return XiValue.getDouble(child);
        } catch ( IllegalArgumentException e ) {
        } catch ( XmlAtomicValueCastException e ) {
        }
        return defaultValue;
    }

    // [S. Z. d]

    /**
     * Utility method for getting the boolean value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent or its value cannot be obtained the method will return the default instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param defaultValue value to be returned if cannot be obtained from the child element
     */
    public static boolean getBoolean( XiNode parent, ExpandedName name, boolean defaultValue ) {
        XiNode child = XiChild.getChild(parent,name);
        try {
            if (null!=child) return XiValue.getBoolean(child);
        } catch ( IllegalArgumentException e ) {
        } catch ( XmlAtomicValueCastException e ) {
        }
        return defaultValue;
    }

    // [S. Q. d]

    /**
     * Utility method for getting the QName value of a particular named child
     * element of a given parent as an {@link ExpandedName}.  If the specified element
     * is not contained by 'parent' or its value cannot be obtained the method will
     * return the default instead.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param defaultValue value to be returned if cannot be obtained from the child element
     */
    public static ExpandedName getExpandedName( XiNode parent, ExpandedName name, ExpandedName defaultValue ) {
        XiNode child = XiChild.getChild(parent,name);
        try {
            if (null!=child) return XiValue.getExpandedName(child);
        } catch ( IllegalArgumentException e ) {
        } catch ( XmlAtomicValueCastException e ) {
        }
        return defaultValue;
    }

    // [S. B]

    /**
     * Utility method for setting the byte value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setByte( XiNode parent, ExpandedName name, byte value ) {
        // Setters change only an existing first matching child and never create one, so a null
        // return means nothing was written. Use the append methods to add an element.
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            XiValue.setByte(child,value);
        }
        return child;
    }

    // [S. S]

    /**
     * Utility method for setting the short value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setShort( XiNode parent, ExpandedName name, short value ) {
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            XiValue.setShort(child,value);
        }
        return child;
    }

    // [S. I]

    /**
     * Utility method for setting the int value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setInt( XiNode parent, ExpandedName name, int value ) {
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            XiValue.setInt(child,value);
        }
        return child;
    }

    // [S. L]

    /**
     * Utility method for setting the long value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setLong( XiNode parent, ExpandedName name, long value ) {
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            XiValue.setLong(child,value);
        }
        return child;
    }

    // [S. F]

    /**
     * Utility method for setting the float value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setFloat( XiNode parent, ExpandedName name, float value ) {
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            XiValue.setFloat(child,value);
        }
        return child;
    }

    // [S. D]

    /**
     * Utility method for setting the double value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setDouble( XiNode parent, ExpandedName name, double value ) {
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            XiValue.setDouble(child,value);
        }
        return child;
    }

    // [S. Z]

    /**
     * Utility method for setting the boolean value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setBoolean( XiNode parent, ExpandedName name, boolean value ) {
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            XiValue.setBoolean(child,value);
        }
        return child;
    }

    // [S. X]

    /**
     * Utility method for setting the byte[] value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * <p>
     * The value is written as base64Binary.
     *
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setBytes( XiNode parent, ExpandedName name, byte[] value ) {
        return XiChild.setBytes(parent,name,value,false);
    }

    /**
     * Utility method for setting the byte[] value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * <p>
     * The encoding type - hexBinary or base64Binary - is controlled by the
     * isHex parameter.
     *
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     * @param isHex        use hexBinary if true and base64Binary if false
     */
    public static XiNode setBytes( XiNode parent, ExpandedName name, byte[] value, boolean isHex ) {
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            if (isHex) XiValue.setBytesHex(child,value);
            else XiValue.setBytesBase64(child,value);
        }
        return child;
    }

    // [S. Q]

    /**
     * Utility method for setting the QName value of a particular named child
     * element of a given parent as an {@link ExpandedName}.  If the specified element
     * is not contained by 'parent' the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setExpandedName( XiNode parent, ExpandedName name, ExpandedName value ) {
        XiNode child = XiChild.getChild(parent,name);
        if (null!=child) {
            XiValue.setExpandedName(child,value);
        }
        return child;
    }

    // [S. S]

    /**
     * Utility method for setting the String value of a particular named child
     * element of a given parent.  If the specified element is not contained by
     * parent the method will return null.
     * @param parent       Parent to search
     * @param name         Expanded name of the child element
     * @param value        value to be set in the child element
     */
    public static XiNode setString( XiNode parent, ExpandedName name, String value ) {
        // Delegates to setChildValue, so the text is stored with setStringValue rather than
        // through XiValue like the typed setters.
        return setChildValue(parent,name,value);
    }

    // ================================================================================================
    // Appending methods
    // ================================================================================================

    public static XiNode appendByte(XiNode parent, ExpandedName name, byte value) {
       // Each append wraps the primitive in its typed value and goes through appendChild, so the
       // new element carries a typed value rather than plain text.
       return appendChild(parent, name, new XsByte(value));
    }

    public static XiNode appendShort(XiNode parent, ExpandedName name, short value) {
        return appendChild(parent, name, new XsShort(value));
     }

    public static XiNode appendInt(XiNode parent, ExpandedName name, int value) {
        return appendChild(parent, name, new XsInt(value));
    }

    public static XiNode appendLong(XiNode parent, ExpandedName name, long value) {
        return appendChild(parent, name, new XsLong(value));
    }

    public static XiNode appendFloat(XiNode parent, ExpandedName name, float value) {
        return appendChild(parent, name, new XsFloat(value));
    }

    public static XiNode appendDouble(XiNode parent, ExpandedName name, double value) {
        // Doubles go through the XsDouble.makeDouble factory rather than a constructor, unlike the
        // other numeric wrappers.
        return appendChild(parent, name, XsDouble.makeDouble(value));
    }

    public static XiNode appendBoolean(XiNode parent, ExpandedName name, boolean value) {
        // Booleans reuse the shared XsBoolean.TRUE and FALSE values instead of allocating new
        // ones.
        return appendChild(parent, name, value ? XsBoolean.TRUE : XsBoolean.FALSE);
    }

    public static XiNode appendBytes(XiNode parent, ExpandedName name, byte[] value, boolean isHex) {
        // A null array is rejected here with its own message, before any wrapper is built around
        // it.
        if (value==null) throw new IllegalArgumentException("Cannot set a null value");
        if (isHex)
          return appendChild(parent, name, new XsHexBinary(value));
        else
          return appendChild(parent, name, new XsBase64Binary(value));
    }

    public static XiNode appendBytes(XiNode parent, ExpandedName name, byte[] value) {
        // Defaults to base64Binary, matching setBytes and getBytes.
        return appendBytes(parent, name, value, false);
    }

    public static XiNode appendExpandedName(XiNode parent, ExpandedName name, ExpandedName value) {
        // The ExpandedName is passed directly as the typed value, so it must itself be an
        // XmlTypedValue; no wrapper is created.
        return appendChild(parent, name, value);
    }

    public static XiNode appendString(XiNode parent, ExpandedName name, String value) {
        // String content is appended as an untyped atomic value.
        return appendChild(parent, name, new XmlUntypedAtomicValue(value));
    }

    public static XiNode appendChild(XiNode parent, ExpandedName name, XmlTypedValue value) {
        checkParent(parent);
        checkName(name);
        // All three checks come before the emptiness test, so a null value throws rather than
        // being treated as empty.
        checkValue(value);
        // An empty value appends nothing and returns null. Every append method shares this, so
        // callers must allow for a null result.
        if (!value.isEmpty()) {
            return parent.appendElement(name, value);
        }
        else {
            return null;
        }
    }

    /**
     * Utility method to append a string value to the document if non-null
     */
    public static XiNode appendOptional( XiNode parent, ExpandedName name, String value ) {
        // A null string is never wrapped: the method returns null and leaves the parent untouched.
        if (value!=null) {
            return appendChild(parent, name, new XmlUntypedAtomicValue(value));
        }
        return null;
    }

    /**
     * Utility method to add a typed value to the document if non-empty
     */
    public static XiNode appendOptional(XiNode parent, ExpandedName name, XmlTypedValue value) {
        // Optional refers to emptiness only, so a null value still throws IllegalArgumentException
        // here.
        checkValue(value);
        // This early return comes before any parent or name check. An empty value with an invalid
        // parent or null name therefore returns null without throwing.
        if (value.isEmpty()) return null;
        return appendChild(parent, name, value);
    }

    // ================================================================================================

    private static void checkParent(XiNode parent)
        throws IllegalArgumentException
    {
        if (parent==null) throw new IllegalArgumentException("Parent parameter may not be null");
        // Attributes, text, comments and similar kinds are rejected. Fragment and document nodes
        // are accepted because both can hold element children.
        if (parent.getNodeKind() != XmlNodeKind.ELEMENT
         && parent.getNodeKind() != XmlNodeKind.FRAGMENT
         && parent.getNodeKind() != XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("Parent parameter must be an element, fragment, or document node");
        }
    }

    private static void checkName(ExpandedName name)
        throws IllegalArgumentException
    {
        if (name==null) throw new IllegalArgumentException("Name parameter may not be null");
    }

    private static void checkValue(XmlTypedValue value)
        throws IllegalArgumentException
    {
        if (value==null) throw new IllegalArgumentException("Value parameter may not be null");
    }

    /**
     * Climbs from parent while the ancestor is not a document or fragment, and returns the
     * outermost node reached. For document > a > b > c, starting at c or at a returns a. A node
     * with no parent returns itself, and a detached subtree returns its top node.
     */
    public static XiNode getRootElementOrSelf(XiNode parent)
    {
        XiNode root = parent;
        // Parent is dereferenced here, so a null argument throws NullPointerException.
        XiNode ancestor = parent.getParentNode();
        while (ancestor != null)
        {
            if (ancestor.getNodeKind() == XmlNodeKind.DOCUMENT || ancestor.getNodeKind() == XmlNodeKind.FRAGMENT)
            {
                break;
            }
            else
            {
                root = ancestor;
                ancestor = ancestor.getParentNode();
            }
        }
        return root;
    }

    /**
     * Wraps a child iterator and yields only element nodes, optionally only those named
     * filterName. It stays one element ahead: nextNode is fetched in the constructor and again on
     * every next().
     */
    private static class ChildIterator implements Iterator {

        public boolean hasNext() {
            return nextNode != null;
        }

        public Object next() {
            if (nextNode != null) {
                lastReturned = nextNode;
                // The lookahead advances before returning, so hasNext is answered without touching
                // the wrapped iterator.
                nextNode = findNext();
                return lastReturned;
            }
            else throw new NoSuchElementException();
        }

        public void remove() {
            // lastReturned is cleared after removal. A second remove without an intervening next,
            // or a remove before the first next, throws IllegalStateException as the Iterator
            // contract requires.
            if (lastReturned != null) {
                XiNode toRemove = lastReturned;
                XiNode parent = toRemove.getParentNode();
                // Removal goes through the node's parent rather than the wrapped iterator, which
                // is already past this node because of the lookahead.
                parent.removeChild(toRemove);
                lastReturned = null;
            }
            else {
                throw new IllegalStateException();
            }
        }

        private XiNode findNext() {
            while (iterator.hasNext()) {
                XiNode next = (XiNode) iterator.next();
                if (next.getNodeKind()==XmlNodeKind.ELEMENT) {
                    // With no filterName every element is returned. With one, elements with other
                    // names are skipped and the search continues.
                    if (filterName != null) {
                        if (next.getName().equals(filterName)) {
                            return next;
                        }
                    }
                    else {
                        return next;
                    }
                }
            }
            return null;
        }

        ChildIterator(Iterator iterator) {
            if (iterator==null) {
                throw new IllegalArgumentException("Invalid initializers (iterator was null)");
            }
            this.iterator = iterator;
            filterName = null;
            // Priming the lookahead here makes hasNext correct before the first next. A child list
            // with no elements gives an iterator that is exhausted from the start.
            nextNode = findNext();
        }

        ChildIterator(Iterator iterator, ExpandedName name) {
            // Both arguments are required here; the one-argument constructor covers the unfiltered
            // case.
            if (iterator==null || name==null) {
                throw new IllegalArgumentException("Invalid initializers (something was null)");
            }
            this.iterator = iterator;
            filterName = name;
            nextNode = findNext();
        }

        private final ExpandedName filterName;
        private final Iterator iterator;
        private XiNode nextNode;
        private XiNode lastReturned;
    }

    private XiChild() {}

}
