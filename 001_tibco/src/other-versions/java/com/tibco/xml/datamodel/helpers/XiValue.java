package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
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

/**
 * Commonly used utilities for manipulating XML values in XiNodes.
 * 
 */
public class XiValue {
    
    //////////////////////////////// Getters //////////////////////////

    /**
     * get the value as a byte
     * 
     * @param node
     *            node containing value
     * @return the byte value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static byte getByte(XiNode node) throws XmlAtomicValueCastException {
        // The getters cast the node's single atomic value obtained from getAtomicValue. They do
        // not parse its text themselves.
        return getAtomicValue(node).castAsByte();
    }

    /**
     * get the value as a short
     * 
     * @param node
     *            node containing value
     * @return the short value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static short getShort(XiNode node) throws XmlAtomicValueCastException {
        return getAtomicValue(node).castAsShort();
    }

    /**
     * get the value as an int
     * 
     * @param node
     *            node containing value
     * @return the int value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static int getInt(XiNode node) throws XmlAtomicValueCastException {
        return getAtomicValue(node).castAsInt();
    }

    /**
     * get the value as a long
     * 
     * @param node
     *            node containing value
     * @return the long value
     * @throws XmlAtomicValueCastException if value is not castable to the type
     */
    public static long getLong(XiNode node) throws XmlAtomicValueCastException {
        return getAtomicValue(node).castAsLong();
    }

    /**
     * get the value as a float
     * 
     * @param node
     *            node containing value
     * @return the float value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static float getFloat(XiNode node) throws XmlAtomicValueCastException {
        return getAtomicValue(node).castAsFloat();
    }

    /**
     * get the value as a double
     * 
     * @param node
     *            node containing value
     * @return the double value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static double getDouble(XiNode node) throws XmlAtomicValueCastException {
        return getAtomicValue(node).castAsDouble();
    }

    /**
     * get the value as a boolean
     * 
     * @param node
     *            node containing value
     * @return the boolean value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static boolean getBoolean(XiNode node) throws XmlAtomicValueCastException {
        return getAtomicValue(node).castAsBoolean();
    }

    /**
     * Get the value as base64-encoded data.
     *
     * @param node
     *            node containing value
     * @return the byte[] value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static byte[] getBytesBase64(XiNode node) throws XmlAtomicValueCastException {
        return getAtomicValue(node).castAsBase64Binary();
    }

    /**
     * Get the value as hex-encoded data.
     *
     * @param node
     *            node containing value
     * @return the byte[] value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static byte[] getBytesHex(XiNode node) throws XmlAtomicValueCastException {
        return getAtomicValue(node).castAsHexBinary();
    }
    
    /**
     * get the value as an ExpandedName
     * 
     * @param node
     *            node containing value
     * @return the ExpandedName value
     * @throws XmlAtomicValueCastException if value is not castable to the type 
     */
    public static ExpandedName getExpandedName(XiNode node) throws XmlAtomicValueCastException {
        // This is the only cast that also receives the node itself, not just the atom.
        return getAtomicValue(node).castAsQName(node);
    }

    //////////////////////////////// Setters //////////////////////////
    
    /**
     * Compute and set a byte value.
     *
     * @param node
     *            node to set value on
     * @param value byte value
     */
    public static void setByte(XiNode node, byte value) {
        // Every setter validates the node kind before replacing the node's typed value.
        checkValueNode(node);
        node.setTypedValue(new XsByte(value));
    }

    /**
     * Compute and set a short value.
     *
     * @param node
     *            node to set value on
     * @param value short value
     */
    public static void setShort(XiNode node, short value) {
        checkValueNode(node);
        node.setTypedValue(new XsShort(value));
    }

    /**
     * Compute and set an int value.
     *
     * @param node
     *            node to set value on
     * @param value
     *            int value
     */
    public static void setInt(XiNode node, int value) {
        checkValueNode(node);
        node.setTypedValue(new XsInt(value));
    }

    /**
     * Compute and set a long value.
     *
     * @param node
     *            node to set value on
     * @param value
     *            long value
     */
    public static void setLong(XiNode node, long value) {
        checkValueNode(node);
        node.setTypedValue(new XsLong(value));
    }

    /**
     * Compute and set a float value.
     *
     * @param node
     *            node to set value on
     * @param value
     *            float value
     */
    public static void setFloat(XiNode node, float value) {
        checkValueNode(node);
        node.setTypedValue(new XsFloat(value));
    }

    /**
     * Compute and set a double value.
     *
     * @param node
     *            node to set value on
     * @param value
     *            double value
     */
    public static void setDouble(XiNode node, double value) {
        checkValueNode(node);
        node.setTypedValue(XsDouble.makeDouble(value));
    }

    /**
     * Compute and set a boolean value.
     *
     * @param node
     *            node to set value on
     * @param value
     *            boolean value
     */
    public static void setBoolean(XiNode node, boolean value) {
        checkValueNode(node);
        node.setTypedValue(XsBoolean.create(value));
    }

    /**
     * Compute and set a byte[] value.
     *
     * @param node
     *            node to set value on
     * @param value
     *            byte[] value
     */
    public static void setBytesBase64(XiNode node, byte[] value) {
        checkValueNode(node);

        // A null array is rejected here; XiNodeMap.putBinary substitutes an empty array before
        // calling this.
        if (value == null) {
            throw new IllegalArgumentException("Cannot set a null value"); //$NON-NLS-1$
        } else {
            node.setTypedValue(new XsBase64Binary(value));
        }
    }

    /**
     * Compute and set a value from hex-encoded data.
     *
     * @param node
     *            node to set value on
     * @param value
     *            byte[] value
     */
    public static void setBytesHex(XiNode node, byte[] value) {
        checkValueNode(node);

        if (value == null) {
            throw new IllegalArgumentException("Cannot set a null value"); //$NON-NLS-1$
        } else {
            node.setTypedValue(new XsHexBinary(value));
        }
    }
    
    /**
     * Compute and set an ExpandedName value.
     *
     * @param node
     *            node to set value on
     * @param value
     *            ExpandedName value
     */
    public static void setExpandedName(XiNode node, ExpandedName value) {
        checkValueNode(node);

        if (value == null) {
            throw new IllegalArgumentException("Cannot set a null value"); //$NON-NLS-1$
        } else {
            // The ExpandedName is stored directly as the typed value, without a wrapper object.
            node.setTypedValue(value);
        }
    }
    
    ///////////////////// Helper Methods //////////////////////

    static XmlAtomicValue getAtomicValue(XiNode node) {
        // Only element, attribute and text nodes are accepted. The typed value must hold exactly
        // one atom, so a size of 0 or 2 throws IllegalArgumentException. XiNodeMap's defaulted
        // getters turn that exception into their default.
        XmlAtomicValue value = null;
        
        if (node == null) {
            throw new IllegalArgumentException("Cannot get a value from a null node"); //$NON-NLS-1$
        } else {
            XmlNodeKind kind = node.getNodeKind();
            if (kind== XmlNodeKind.ELEMENT || kind== XmlNodeKind.ATTRIBUTE || 
                    kind == XmlNodeKind.TEXT) {
                XmlTypedValue typedValue = node.getTypedValue();
                if (typedValue.size() != 1) {
                    throw new IllegalArgumentException(
                            "Invalid value content (must contain only a single value)"); //$NON-NLS-1$
                }
                value = typedValue.getAtom(0);
            } else {
                throw new IllegalArgumentException(
                        "Invalid node kind to contain a typed value (must be element, attribute, or text)"); //$NON-NLS-1$
            }
        }
        
        return value;
    }

    /**
     * The accepted kinds match getAtomicValue, so any node that can be written through these
     * setters can also be read by the getters.
     */
    static void checkValueNode(XiNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Cannot set a value on a null node"); //$NON-NLS-1$
        } else {
            XmlNodeKind kind = node.getNodeKind();
            if (kind== XmlNodeKind.ELEMENT || kind== XmlNodeKind.ATTRIBUTE || 
                    kind == XmlNodeKind.TEXT) {
            } else {
                throw new IllegalArgumentException(
                        "Invalid node kind to contain a typed value (must be element, attribute, or text)"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Private constructor: this class only has static methods.
     */
    private XiValue() { } // private for static class
}
