package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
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
 * Utility methods to facilitate manipulation of DOM trees
 * using parents, children, and content.
 */
public class XiChild {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private XiChild() {
        super();
    }

    /**
     * Obtain a child of an element, or the document itself,
     * with a specified name. If there are namespace ambiguities,
     * the document order of the children will determine which is returned.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @param name the name of the required element, must not be <code>null</code>.
     * @return a child, or <code>null</code> if there is no such element present.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or name is null.
     */
    public static XiNode getChild(XiNode parent, ExpandedName name) {
        checkParentNode(parent);
        checkName(name);
        // The loop leaves child null when nothing matches, which is the documented absent result.
        // Non-element children are skipped before getName is called.
        XiNode child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                // The first match in document order wins; later elements with the same name are
                // ignored.
                if (child.getName().equals(name)) {
                    break;
                }
            }
            child = child.getNextSibling();
        }
        return child;
    }

    /**
     * Obtain a child of an element, or the document itself,
     * with a specified name, that comes after a given child.
     * If there are namespace ambiguities,
     * the document order of the children will determine which is returned.
     * The parent of both child nodes is always <code>parent</code>.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @param predecessor the child XiNode after which we must search for the element, or
     * <code>null</code> to get the first child.
     * @param name the name of the required element, must not be <code>null</code>.
     * @return a child, or <code>null</code> if there is no such element present.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or name is null.
     */
    public static XiNode getChildAfter(XiNode parent, XiNode predecessor, ExpandedName name) {
        // A null predecessor means searching from the first child, exactly like getChild.
        if (predecessor == null) {
            return getChild(parent, name);
        }
        checkParentNode(parent);
        checkName(name);
        XiNode child = parent.getFirstChild();
        // found is set only after the name test, so the predecessor itself is never returned even
        // when it has the wanted name. Example: for children a, b, a, with the first a as
        // predecessor and name a, the result is the second a.
        boolean found = false;
        while (child != null) {
            if (found && child.getNodeKind() == XmlNodeKind.ELEMENT) {
                if (child.getName().equals(name)) {
                    break;
                }
            }
            // The predecessor is recognised by identity, not by equality. If it is not a child of
            // parent, found never becomes true and null is returned.
            if (predecessor == child) {
                found = true;
            }
            child = child.getNextSibling();
        }
        return child;
    }

    /**
     * Obtain the first child of an element, or the document itself.
     * The returned node will be of node kind {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT}.
     * No other checks are made.
     * @param parent must be an XiNode of type
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @return a child, or <code>null</code> if there is no such element present.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT.
     */
    public static XiNode getFirstChild(XiNode parent) {
        checkParentNode(parent);
        // Returns the first element child, skipping text, comments and processing instructions;
        // returns null when there is none.
        XiNode child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                break;
            }
            child = child.getNextSibling();
        }
        return child;
    }

    /**
     * Obtain the child of an element, and set the value "untyped".
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @param name the name of the required element, must not be <code>null</code>.
     * @param text the string value to set, may be null (no value), and will be
     * set exactly as supplied, without any checking (i.e. this may result
     * in an invalid tree).
     * @return the updated child, or <code>null</code> if there was no such element present.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or name is null.
     */
    public static XiNode setChildValue(XiNode parent, ExpandedName name, String text) {
        XiNode child = getChild(parent, name);
        // No element is created when the child is absent; the caller gets null instead.
        if (child != null) {
            child.setStringValue(text);
        }
        return child;
    }

    /**
     * Obtain a child of an element, or the document itself, and set the string value.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @param predecessor the child XiNode after which we must search for the element, or
     * <code>null</code> to get the first child.
     * @param name the name of the required element, must not be <code>null</code>.
     * @param text the string value to set, may be null (no value), and will be
     * set exactly as supplied, without any checking (i.e. this may result
     * in an invalid tree).
     * @return the updated child, or <code>null</code> if there was no such element present.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or name is null.
     */
    public static XiNode setChildValueAfter(XiNode parent, XiNode predecessor, ExpandedName name, String text) {
        XiNode child = getChildAfter(parent, predecessor, name);
        // As setChildValue, but the search starts after predecessor. A missing match leaves the
        // tree unchanged and returns null.
        if (child != null) {
            child.setStringValue(text);
        }
        return child;
    }

    /**
     * Counts how many children of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT}
     * are in the parent.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @return the number of children of the parent which are elements.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT.
     */
    public static int getChildCount(XiNode parent) {
        checkParentNode(parent);
        // Only element children are counted, so a parent holding only text gives 0.
        int count = 0;
        XiNode child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                count++;
            }
            child = child.getNextSibling();
        }
        return count;
    }

    /**
     * Counts how many children there are in the parent with the specified name.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @param name the expanded name identifying the type of element you are interested in.
     * @return the count of the number of children of type name.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT.
     */
    public static int getChildCount(XiNode parent, ExpandedName name) {
        checkParentNode(parent);
        // Counts every element child with an equal name, not just the first one found.
        int count = 0;
        XiNode child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                if (child.getName().equals(name)) {
                    count++;
                }
            }
            child = child.getNextSibling();
        }
        return count;
    }

    /**
     * Return an iterator over all the child nodes of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT}.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @return an iterator over the children which are elements. The remove() method on this iterator
     * will modify the DOM document to remove the specified child.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT.
     */
    public static Iterator getIterator(XiNode parent) {
        checkParentNode(parent);
        // Wraps all children; the iterator filters them down to elements, and its remove detaches
        // the node from its parent.
        return new ChildIterator(parent.getChildren());
    }

    /**
     * Return an iterator over all the child nodes of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT}
     * of the specified name.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and must
     * not be <code>null</code>.
     * @param name the name of the children to filter for.
     * @return an iterator over the children which are elements. The remove() method on this iterator
     * will modify the DOM document to remove the specified child.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT, or if name was null.
     */
    public static Iterator getIterator(XiNode parent, ExpandedName name) {
        checkParentNode(parent);
        checkName(name);
        // Same as the single-argument form, but only elements whose name equals name are returned.
        return new ChildIterator(parent.getChildren(), name);
    }
    
    /**
     * Extracts the string value of the named child element to which it has
     * been explicitly set - an untyped string value will be regarded as a string.
     * If you want to access a type other than <code>xsd:string</code> for this child,
     * use {@link #getString(XiNode,ExpandedName,String)} with the default
     * value as the only method of detecting absence.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the string value of the child, or <code>null</code> if it is absent.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static String getString(XiNode parent, ExpandedName name) {
        // A missing child gives null, which the overload that takes a default turns into dflt.
        XiNode child = getChild(parent, name);
        if (child == null) {
            return null;
        } else {
            return child.getStringValue();
        }
    }

    /**
     * Extracts the xsd:byte value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * If you want to access a type other than <code>xsd:byte</code> for this child,
     * use {@link #getByte(XiNode,ExpandedName,byte)} with the default
     * value as the only method of detecting absence.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the value of the named child element.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to an <code>xsd:byte</code>
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getByte
     */
    public static byte getByte(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
    	// Unlike the overload with a default, a missing child is passed to XiValue.getByte as null
    	// here instead of being mapped to a value.
    	return XiValue.getByte(getChild(parent,name));
    }

    /**
     * Extracts the xsd:short value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * If you want to access a type other than <code>xsd:short</code> for this child,
     * use {@link #getShort(XiNode,ExpandedName,short)} with the default
     * value as the only method of detecting absence.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the value of the named child element.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to an <code>xsd:short</code>
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getShort
     */
    public static short getShort(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
    	// A missing child reaches XiValue.getShort as null; conversion failures propagate as
    	// XmlAtomicValueCastException.
    	return XiValue.getShort(getChild(parent,name));
    }

    /**
     * Extracts the xsd:int value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * If you want to access a type other than <code>xsd:int</code> for this child,
     * use {@link #getInt(XiNode,ExpandedName,int)} with the default
     * value as the only method of detecting absence.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the value of the named child element.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to an <code>xsd:int</code>
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getInt
     */
    public static int getInt(XiNode parent, ExpandedName name)  throws XmlAtomicValueCastException {
    	// Absence is not handled here: getChild's null goes straight to XiValue.getInt.
    	return XiValue.getInt(getChild(parent,name));
    }

    /**
     * Extracts the xsd:long value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * If you want to access a type other than <code>xsd:long</code> for this child,
     * use {@link #getLong(XiNode,ExpandedName,long)} with the default
     * value as the only method of detecting absence.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the value of the named child element.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to an <code>xsd:long</code>
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getLong
     */
    public static long getLong(XiNode parent, ExpandedName name)  throws XmlAtomicValueCastException {
    	// As with the other strict getters, a null from getChild is passed on to XiValue.getLong
    	// unchanged.
    	return XiValue.getLong(getChild(parent,name));
    }

    /**
     * Extracts the xsd:float value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * If you want to access a type other than <code>xsd:float</code> for this child,
     * use {@link #getFloat(XiNode,ExpandedName,float)} with the default
     * value as the only method of detecting absence.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the value of the named child element.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to an <code>xsd:float</code>
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getFloat
     */
    public static float getFloat(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
    	// No fallback here; use the three-argument form to get a default for absent or
    	// unconvertible content.
    	return XiValue.getFloat(getChild(parent,name));
    }

    /**
     * Extracts the xsd:double value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * If you want to access a type other than <code>xsd:double</code> for this child,
     * use {@link #getDouble(XiNode,ExpandedName,double)} with the default
     * value as the only method of detecting absence.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the value of the named child element.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to an <code>xsd:double</code>
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getDouble
     */
    public static double getDouble(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
    	// The child found first in document order is converted; a null child is passed on to
    	// XiValue.getDouble.
    	return XiValue.getDouble(getChild(parent,name));
    }

    /**
     * Extracts the xsd:boolean value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * If you want to access a type other than <code>xsd:boolean</code> for this child,
     * use {@link #getBoolean(XiNode,ExpandedName,boolean)} with the default
     * value as the only method of detecting absence.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the value of the named child element.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to an <code>xsd:boolean</code>
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getBoolean
     */
    public static boolean getBoolean(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
    	// Strict form: cast failures propagate, and absence is left to XiValue.getBoolean.
    	return XiValue.getBoolean(getChild(parent,name));
    }

    /**
     * Extracts the {@link com.tibco.xml.data.primitive.values.XsBase64Binary XsBase64Binary}
     * value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * The value of the child is regarded as Base64 encoded binary data - to get Hex
     * encoded data, use {@link #getBytes(XiNode,ExpandedName,boolean)} with the last
     * parameter <code>true</code>.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the value of the named child element, or a zero length byte array if no such
     * element of the <code>name</code> exists.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to an <code>xsd:base64Binary</code>
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getBytesBase64
     */
    public static byte[] getBytes(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
    	// Base64 is the default encoding; the hex form needs the three-argument overload.
    	return getBytes(parent,name,false);
    }
    

    /**
     * Extracts the binary value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param hex <code>true</code> if the stored data is to be treated as hex encoded binary,
     * <code>false</code> if it is to be treated as Base64 encoded binary.
     * @return the value of the named child element, or a zero length byte array if no such
     * element of the <code>name</code> exists.
     * @throws XmlAtomicValueCastException if the named child exists, but is not castable to
     * <code>xsd:hexBinary</code> or <code>xsd:base64Binary</code> respectively.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     * @see XiValue#getBytesHex
     * @see XiValue#getBytesBase64
     */
    public static byte[] getBytes(XiNode parent, ExpandedName name, boolean hex) throws XmlAtomicValueCastException {
    	XiNode child = getChild(parent,name);
    	// Absence yields a zero-length array rather than null, unlike the other strict getters.
    	if (child == null) {
    		return new byte[0];
    	} else {
	    	// true selects hexBinary decoding, and false selects base64, which is what the
	    	// two-argument overload passes.
	    	if (hex) {
	    		return XiValue.getBytesHex(child);
	    	} else {
	    		return XiValue.getBytesBase64(child);
	    	}
    	}
    }

    /**
     * Extracts the {@link com.tibco.xml.data.primitive.ExpandedName ExpandedName}
     * value of the named child element to which it has
     * been explicitly set - an untyped string value will also be
     * regarded as a valid input by this method.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @return the expanded name extracted from the content (not the name) of the identified child,
     * or <code>null</code> if no child was found.
     * @throws XmlAtomicValueCastException if the named child exists, but
     * is not a valid expanded name.
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static ExpandedName getExpandedName(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
    	// A missing child gives null. A present child whose content is not a valid expanded name
    	// throws XmlAtomicValueCastException.
    	XiNode child = getChild(parent,name);
    	if (child == null) {
    		return null;
    	} else {
    		return XiValue.getExpandedName(child);
    	}
    }

    /**
     * Get the value of the child as a string if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present.
     * @return the value of the child, or <code>dflt</code>.
     */
    public static String getString(
        XiNode parent, ExpandedName name, String dflt) {
        // dflt is returned both when the child is missing and when its string value is null.
        String str = getString(parent, name);
        if (str == null) {
            return dflt;
        } else {
			return str;
        }
    }
    
    /**
     * Get the value of the child as an xsd:byte if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present, or its value cannot be converted.
     * @return the value of the child, or <code>dflt</code>.
     */
    public static byte getByte(XiNode parent, ExpandedName name, byte dflt) {
    	// getChild sits outside the try, so a null or wrong-kind parent and a null name still
    	// throw. Only absence and conversion failures fall back to dflt.
    	XiNode child = getChild(parent,name);
        if (child != null) {
            try {
                // IllegalArgumentException from the conversion is caught too, so any rejected
                // content maps to dflt, not just cast failures.
                return XiValue.getByte(child);
            } catch (IllegalArgumentException e) {
            	return dflt;
        	} catch (XmlAtomicValueCastException e) {
        		return dflt;
        	}
        } else {
			return dflt;
        }
    }
    
    /**
     * Get the value of the child as an xsd:short if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present, or its value cannot be converted.
     * @return the value of the child, or <code>dflt</code>.
     */
    public static short getShort(XiNode parent, ExpandedName name, short dflt) {
    	// Parent and name errors still throw from getChild; a missing child or content not
    	// convertible to xsd:short gives dflt.
    	XiNode child = getChild(parent,name);
        if (child != null) {
            try {
                return XiValue.getShort(child);
            } catch (IllegalArgumentException e) {
            	return dflt;
        	} catch (XmlAtomicValueCastException e) {
        		return dflt;
        	}
        } else {
			return dflt;
        }
    }
    
    /**
     * Get the value of the child as an xsd:int if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present, or its value cannot be converted.
     * @return the value of the child, or <code>dflt</code>.
     */
    public static int getInt(XiNode parent, ExpandedName name, int dflt) {
    	// Same pattern as getByte: argument errors propagate, while absence and unconvertible
    	// content return dflt.
    	XiNode child = getChild(parent,name);
        if (child != null) {
            try {
                return XiValue.getInt(child);
            } catch (IllegalArgumentException e) {
            	return dflt;
        	} catch (XmlAtomicValueCastException e) {
        		return dflt;
        	}
        } else {
			return dflt;
        }
    }

    /**
     * Get the value of the child as an xsd:long if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present, or its value cannot be converted.
     * @return the value of the child, or <code>dflt</code>.
     */
    public static long getLong(XiNode parent, ExpandedName name, long dflt) {
    	// A present child with, for example, non-numeric text yields dflt instead of throwing.
    	XiNode child = getChild(parent,name);
        if (child != null) {
            try {
                return XiValue.getLong(child);
            } catch (IllegalArgumentException e) {
            	return dflt;
        	} catch (XmlAtomicValueCastException e) {
        		return dflt;
        	}
        } else {
			return dflt;
        }
    }

    /**
     * Get the value of the child as an xsd:float if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present, or its value cannot be converted.
     * @return the value of the child, or <code>dflt</code>.
     */
    public static float getFloat(XiNode parent, ExpandedName name, float dflt) {
    	// Both exception types from XiValue.getFloat map to dflt; argument checks in getChild are
    	// not covered by the try.
    	XiNode child = getChild(parent,name);
        if (child != null) {
            try {
                return XiValue.getFloat(child);
            } catch (IllegalArgumentException e) {
            	return dflt;
        	} catch (XmlAtomicValueCastException e) {
        		return dflt;
        	}
        } else {
			return dflt;
        }
    }

    /**
     * Get the value of the child as an xsd:double if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present, or its value cannot be converted.
     * @return the value of the child, or <code>dflt</code>.
     */
    public static double getDouble(XiNode parent, ExpandedName name, double dflt) {
    	// The first matching child is converted; if that fails, dflt is returned even when a later
    	// sibling would convert.
    	XiNode child = getChild(parent,name);
        if (child != null) {
            try {
                return XiValue.getDouble(child);
            } catch (IllegalArgumentException e) {
            	return dflt;
        	} catch (XmlAtomicValueCastException e) {
        		return dflt;
        	}
        } else {
			return dflt;
        }
    }

    /**
     * Get the value of the child as an xsd:boolean if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present, or its value cannot be converted.
     * @return the value of the child, or <code>dflt</code>.
     */
    public static boolean getBoolean(XiNode parent, ExpandedName name, boolean dflt) {
    	// dflt covers absence and unconvertible content alike, so the result cannot tell the two
    	// apart.
    	XiNode child = getChild(parent,name);
        if (child != null) {
            try {
                return XiValue.getBoolean(child);
            } catch (IllegalArgumentException e) {
            	return dflt;
        	} catch (XmlAtomicValueCastException e) {
        		return dflt;
        	}
        } else {
			return dflt;
        }
    }
    
    /**
     * Get the value of the child as an ExpandedName if possible, or return the default
     * supplied. This is a convenience method to avoid
     * conditionals when coding.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param dflt the value to return if there is no element present, or its value cannot be converted.
     * @return the expanded name extracted from the value of the child element (if present),
     * or <code>dflt</code>.
     */
    public static ExpandedName getExpandedName(XiNode parent, ExpandedName name, ExpandedName dflt) {
    	// Content that is not a valid expanded name, or a missing child, gives dflt; a null dflt
    	// is allowed and returned as is.
    	XiNode child = getChild(parent,name);
        if (child != null) {
            try {
                return XiValue.getExpandedName(child);
            } catch (IllegalArgumentException e) {
            	return dflt;
        	} catch (XmlAtomicValueCastException e) {
        		return dflt;
        	}
        } else {
			return dflt;
        }
    }
    
    /**
     * Sets the value of the (first) child element of the specified name as a xsd:byte.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the xsd:byte value to be set.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setByte(
        XiNode parent, ExpandedName name, byte value) {
        // Only the first child with this name is updated. When none exists, nothing is created and
        // null is returned, so use appendByte to add one.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setByte(child, value);
        }
        return child;
    }

    /**
     * Sets the value of the (first) child element of the specified name as a xsd:short.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the xsd:short value to be set.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setShort(
        XiNode parent, ExpandedName name, short value) {
        // The first matching child in document order is updated; an absent child leaves the tree
        // unchanged.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setShort(child, value);
        }
        return child;
    }
    
    /**
     * Sets the value of the (first) child element of the specified name as a xsd:int.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the xsd:int value to be set.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setInt(
        XiNode parent, ExpandedName name, int value) {
        // No element is created for a missing child; the null result is the only sign that nothing
        // was set.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setInt(child, value);
        }
        return child;
    }
    
    /**
     * Sets the value of the (first) child element of the specified name as a xsd:long.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the xsd:long value to be set.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setLong(
        XiNode parent, ExpandedName name, long value) {
        // Later children with the same name keep their old values.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setLong(child, value);
        }
        return child;
    }

    /**
     * Sets the value of the (first) child element of the specified name as a xsd:float.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the xsd:float value to be set.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setFloat(
        XiNode parent, ExpandedName name, float value) {
        // The value is set on the existing child only; use appendFloat to create one.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setFloat(child, value);
        }
        return child;
    }

    /**
     * Sets the value of the (first) child element of the specified name as a xsd:double.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the xsd:double value to be set.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setDouble(
        XiNode parent, ExpandedName name, double value) {
        // A null return means no child with this name was found and nothing changed.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setDouble(child, value);
        }
        return child;
    }
    
    /**
     * Sets the value of the (first) child element of the specified name as a xsd:boolean.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the xsd:boolean value to be set.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setBoolean(
        XiNode parent, ExpandedName name, boolean value) {
        // Updates only the first match; absent children are not created.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setBoolean(child, value);
        }
        return child;
    }
    

    /**
     * Sets the value of the (first) child element of the specified name as a xsd:base64Binary.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the xsd:base64Binary value to be set - does not need to be a clone,
     * but should be treated as "owned" by the DOM hierarchy (i.e. although it is
     * not an XiTypedValue, once passed into this the bytes should be considered
     * to be part of the document).
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setBytes(
        XiNode parent, ExpandedName name, byte[] value) {
    	// Base64 is the default encoding; this is the same as passing hex false.
    	return setBytes(parent, name, value,false);
    }

    /**
     * Sets the value of the (first) child element of the specified name as a xsd:hexBinary
     * or xsd:base64Binary. Which schema type is used depends on the hex flag.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param hex if <code>true</code> the data will be set as hex binary (i.e. xsd:hexBinary),
     * if <code>false</code>
     * it will be set as base 64 binary (i.e. xsd:base64Binary).
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the binary data to be set - does not need to be a clone,
     * but should be treated as "owned" by the DOM hierarchy (i.e. although it is
     * not an XiTypedValue, once passed into this the bytes should be considered
     * to be part of the document).
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setBytes(
        XiNode parent, ExpandedName name, byte[] value, boolean hex) {
        XiNode child = getChild(parent, name);
        if (child != null) {
			// The flag only chooses which XiValue setter runs; the child is located the same way
			// in both cases.
			if (hex) {
				XiValue.setBytesHex(child, value);
			} else {
				XiValue.setBytesBase64(child, value);
			}
		}
        return child;
    }
    
    /**
     * Sets the value of the (first) child element of the specified name as a xsd:qname.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the expanded name to be set.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setExpandedName(
        XiNode parent, ExpandedName name, ExpandedName value) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // The content of the child becomes the given name; the child's own name is unchanged.
            XiValue.setExpandedName(child, value);
        }
        return child;
    }
    
    /**
     * Quick cut for setting a string element value. If present, the string content of the
     * first child of the parent with name <code>name</code> will
     * be set to "untyped" (i.e. a sequence of characters as if no schema was
     * present).
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name of the child to search for, may not be <code>null</code>.
     * @param value the string value to set, which may be <code>null</code>, and need not
     * obey any xsd:string schema that might otherwise have been applied.
     * @return the child XiNode whose value was set (or <code>null</code> if none)
     * @throws IllegalArgumentException if parent is null or does not have node kind DOCUMENT or ELEMENT,
     * or if name was null.
     */
    public static XiNode setString(XiNode parent, ExpandedName name, String value) {
        // Delegates to setChildValue, so the string is stored untyped and unchecked, and an absent
        // child gives null.
        return setChildValue(parent,name,value);
    }
    
    /**
     * Unlike the set methods, the append methods always add a new element at the end of parent,
     * even when one with this name already exists.
     */
    public static XiNode appendByte(XiNode parent, ExpandedName name, byte value) {
        return appendChild(parent, name, new XsByte(value));
    }
    
    public static XiNode appendShort(XiNode parent, ExpandedName name, short value) {
        return appendChild(parent, name, new XsShort(value));
    }
    
    public static XiNode appendInt(XiNode parent, ExpandedName name, int value) {
        // Wraps the int as an xsd:int value before appending; the returned node is the new
        // element.
        return appendChild(parent, name, new XsInt(value));
    }
    
    public static XiNode appendLong(XiNode parent, ExpandedName name, long value) {
        return appendChild(parent, name, new XsLong(value));
    }

    public static XiNode appendFloat(XiNode parent, ExpandedName name, float value) {
        return appendChild(parent, name, new XsFloat(value));
    }

    public static XiNode appendDouble(XiNode parent, ExpandedName name, double value) {
        // The double value is built through makeDouble rather than a constructor.
        return appendChild(parent, name, XsDouble.makeDouble(value));
    }

    public static XiNode appendBoolean(XiNode parent, ExpandedName name, boolean value) {
        // The shared TRUE and FALSE constants are used instead of new instances.
        return appendChild(parent, name, value?XsBoolean.TRUE:XsBoolean.FALSE);
    }

    public static XiNode appendBytes(XiNode parent, ExpandedName name, byte[] value, boolean hex) {
        // The array is checked here because the wrapper built around it would be non-null and
        // would pass checkValue.
        if (value == null) {
            throw new IllegalArgumentException("Cannot set a null value");
        } else if (hex) {
            return appendChild(parent, name, new XsHexBinary(value));
        } else {
            return appendChild(parent, name, new XsBase64Binary(value));
        }
    }

    public static XiNode appendBytes(XiNode parent, ExpandedName name, byte[] value) {
        // Base64 is the default encoding for appended bytes.
        return appendBytes(parent, name, value, false);
    }

    public static XiNode appendExpandedName(XiNode parent, ExpandedName name, ExpandedName value) {
        // ExpandedName is itself an XmlTypedValue, so it is appended without wrapping; a null
        // value is rejected by checkValue.
        return appendChild(parent, name, value);
    }

    public static XiNode appendString(XiNode parent, ExpandedName name, String value) {
        // A null string is wrapped rather than rejected, so checkValue sees a non-null value;
        // appendOptional skips nulls instead.
        return appendChild(parent, name, new XmlUntypedAtomicValue(value));
    }

    /**
     * Adds the specified value as a new element named <code>name</code> at the end of the parent.
     * <p>
     * Compare to {@link #appendOptional} methods, which do not allow <code>null</code> values.
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name to append as, may not be <code>null</code>.
     * @param value the value to be appended, which may not be <code>null</code> but may be empty,
     * in which case nothing is appended.
     * This may in fact be any implementation of XmlTypedValue, including a document or element.
     * @return the XiNode which was created with <code>parent</code> as parent, or <code>null</code>
     * if the <code>value</code> was empty
     * @throws IllegalArgumentException if parent is not a valid parent, or name or value is null.
     */
    public static XiNode appendChild(XiNode parent, ExpandedName name, XmlTypedValue value) {
        // Checks run in the order parent, name, value, so the first bad argument decides the
        // message.
        checkParentNode(parent);
        checkName(name);
        checkValue(value);
        // An empty value appends nothing and returns null, so callers must null-check the result
        // even when no exception was thrown.
        if (!value.isEmpty()) {
            return parent.appendElement(name,value);
        } else {
            return null;
        }
    }

    /**
     * Adds the specified value to the end of the parent using <code>name</code>
     * as the name if the value is actually present (i.e. not <code>null</code>).
     * <p>
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name to append as, may not be <code>null</code>.
     * @param value the value to be appended, or <code>null</code> in which case nothing is done.
     * @return the XiNode which was created with <code>parent</code> as parent, or <code>null</code>
     * if no element was appended.
     */
    public static XiNode appendOptional(XiNode parent, ExpandedName name, String value) {
        // A null string is skipped here, whereas appendString would wrap it.
        if (value != null) {
            return appendChild(parent, name, new XmlUntypedAtomicValue(value));
        } else {
            return null;
        }
    }

    /**
     * Adds the specified value to the end of the parent using <code>name</code>
     * as the name if the value is present, i.e. {@link XmlTypedValue#isEmpty isEmpty()}
     * is <code>false</code>.
     * <p>
     * @param parent must be an XiNode of type {@link com.tibco.xml.data.primitive.XmlNodeKind#ELEMENT},
     * {@link com.tibco.xml.data.primitive.XmlNodeKind#FRAGMENT}
     * or {@link com.tibco.xml.data.primitive.XmlNodeKind#DOCUMENT}, and
     * must not be <code>null</code>.
     * @param name the name to append as, may not be <code>null</code>.
     * @param value the value to be appended, which may not be <code>null</code>; empty values
     * are ignored.
     * @return the XiNode which was created with <code>parent</code> as parent, or <code>null</code>
     * if the value was empty
     * @throws IllegalArgumentException if value is null.
     */
    public static XiNode appendOptional(XiNode parent, ExpandedName name, XmlTypedValue value) {
        // For an empty value, null is returned before parent and name are examined.
        checkValue(value);
        if (value.isEmpty()) {
            return null;
        } else {
            return appendChild(parent, name, value);
        }
    }
    
    /**
     * Accepts element, fragment and document nodes; attribute, text and all other kinds throw.
     */
    private static void checkParentNode(XiNode parent) throws IllegalArgumentException {
        if (parent == null) {
            throw new IllegalArgumentException("Parent parameter may not be null");
        } else if (parent.getNodeKind() != XmlNodeKind.ELEMENT &&
                      parent.getNodeKind() != XmlNodeKind.FRAGMENT &&
                      parent.getNodeKind() != XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("Parent parameter must be an element, fragment, or document node");
        }
    }
    
    private static void checkName(ExpandedName name) throws IllegalArgumentException {
        if (name == null) {
            throw new IllegalArgumentException("Name parameter may not be null");
        }
    }

    private static void checkValue(XmlTypedValue value) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException("Value parameter may not be null");
        }
    }

    /**
     * Climbs the parents of <code>p</code> until the parent is missing,
     * a document or a fragment.
     * @return the topmost node below any document or fragment, which is
     * <code>p</code> itself if it has no such parent.
     */
    public static XiNode getRootElementOrSelf(XiNode p) {
        // Climbs while the parent is neither missing nor a document or fragment. For document > a
        // > b, passing b returns a. A node with no parent, or one directly under a document or
        // fragment, is returned as is.
        XiNode parent = p;
        do {
            // The do-while always takes at least one step, so p ends as the last node whose parent
            // stopped the climb.
            p = parent;
            parent = p.getParentNode();
        } while (parent != null &&
                 parent.getNodeKind() !=  XmlNodeKind.DOCUMENT &&
                 parent.getNodeKind() !=  XmlNodeKind.FRAGMENT);
        return p;
    }

    /**
     * Private inner class to implement iterator over the children.
     * This finds all the elements which are children (optionally
     * with a specified name).
     */
    private static class ChildIterator implements Iterator {

        /**
         * Lookahead: next already holds the following matching element before the caller asks for
         * it, so hasNext only tests it for null.
         */
        private XiNode next;

        /**
         * The element most recently returned by next(). remove clears it, so calling remove twice
         * without an intervening next throws IllegalStateException.
         */
        private XiNode last;

        private final Iterator source;

        /**
         * A null name makes every element child match. The two-argument constructor never leaves
         * it null.
         */
        private final ExpandedName name;


        /**
         * Constructor for iterating over all element children, whatever their name.
         */
        ChildIterator(Iterator source) {
            super();
            if (source == null) {
                throw new IllegalArgumentException("Invalid initializers (iterator was null)");
            }
            this.source = source;
            this.name = null;
            // The first match is fetched during construction, so for a parent with no element
            // children hasNext is false from the start.
            next = findNext();
        }

        /**
         * Constructor for iterating only over elements with the given name; both arguments are
         * required.
         */
        ChildIterator(Iterator source, ExpandedName name) {
            super();
            if (source == null || name == null) {
                throw new IllegalArgumentException("Invalid initializers (something was null)");
            }
            this.source = source;
            this.name = name;
            next = findNext();
        }

        public boolean hasNext() {
            if (this.next != null) {
                return true;
            } else {
                return false;
            }
        }

        public Object next() {
            if (next == null) {
                throw new NoSuchElementException();
            }
            // next is advanced before the current element is returned, so the following match is
            // already held when the caller removes this one.
            last = next;
            next = findNext();
            return last;
        }

        public void remove() {
            if (last != null) {
                // Removal goes through the child's own parent, not through the source iterator.
                // The following match is already stored in next and is still returned.
                last.getParentNode().removeChild(last);
                last = null;
            } else {
                throw new IllegalStateException();
            }
        }

        /**
         * Skips text, comments and every other non-element node; when a name is set, an element
         * must also be equal by name. Returns null once the source is exhausted.
         */
        private XiNode findNext() {
            while (source.hasNext()) {
                XiNode n = (XiNode)source.next();
                if (n.getNodeKind() == XmlNodeKind.ELEMENT) {
                    if (name != null) {
                        if (n.getName().equals(name)) {
                            return n;
                        }
                    } else {
                        return n;
                    }
                }
            }
            return null;
        }

    }

}
