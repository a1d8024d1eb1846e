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
 * Converter functions to/from XiNodes and plain Java native types.
 */
public class XiValue {

    /**
     * Private constructor.
     */
    private XiValue() {
    }

    /**
     * Get a byte value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return byte value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsByte()}
     */
    public static byte getByte(final XiNode node) throws XmlAtomicValueCastException {
        // Every getter goes through getSingleAtom, so a null node, a node of another kind, or a
        // value that is not exactly one atom fails with IllegalArgumentException before any cast
        // runs. Only the cast itself raises XmlAtomicValueCastException.
        return getSingleAtom(node).castAsByte();
    }

    /**
     * Get a short value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return short value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsShort()}
     */
    public static short getShort(final XiNode node) throws XmlAtomicValueCastException {
        return getSingleAtom(node).castAsShort();
    }

    /**
     * Get a int value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return int value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsInt()}
     */
    public static int getInt(final XiNode node) throws XmlAtomicValueCastException {
        return getSingleAtom(node).castAsInt();
    }

    /**
     * Get a long value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return long value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsLong()}
     */
    public static long getLong(final XiNode node) throws XmlAtomicValueCastException {
        return getSingleAtom(node).castAsLong();
    }

    /**
     * Get a float value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return float value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsFloat()}
     */
    public static float getFloat(final XiNode node) throws XmlAtomicValueCastException {
        return getSingleAtom(node).castAsFloat();
    }

    /**
     * Get a double value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return double value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsDouble()}
     */
    public static double getDouble(final XiNode node) throws XmlAtomicValueCastException {
        return getSingleAtom(node).castAsDouble();
    }

    /**
     * Get a boolean value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return boolean value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsBoolean()}
     */
    public static boolean getBoolean(final XiNode node) throws XmlAtomicValueCastException {
        return getSingleAtom(node).castAsBoolean();
    }

    /**
     * Get a base64 byte[] value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return byte[] value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsBase64Binary()}
     */
    public static byte[] getBytesBase64(final XiNode node) throws XmlAtomicValueCastException {
        return getSingleAtom(node).castAsBase64Binary();
    }

    /**
     * Get a hex byte[] value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return byte[] value
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsHexBinary()}
     */
    public static byte[] getBytesHex(final XiNode node) throws XmlAtomicValueCastException {
        return getSingleAtom(node).castAsHexBinary();
    }

    /**
     * Get an atomic xs:QName value from the given node.
     * @param node value holder. Must be an element, attribute, or text which
     * contains exactly one atom value.
     * @return Expanded name data item
     * @throws XmlAtomicValueCastException @see {@link
     * XmlAtomicValue#castAsQName(PrefixToNamespaceResolver)}
     */
    public static ExpandedName getExpandedName(final XiNode node) throws XmlAtomicValueCastException {
        // The node itself is passed as the prefix resolver, so a prefixed QName in the value is
        // resolved against the namespaces in scope at that node.
        return getSingleAtom(node).castAsQName(node);
    }

    /**
     * Set a single byte value on the given node
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value byte value
     */
    public static void setByte(final XiNode node, final byte value) {
        // Every setter checks the node before looking at the value, so a call with a null node and
        // a null value reports the node.
        checkNodeSettable(node);
        node.setTypedValue(new XsByte(value));
    }

    /**
     * Set a single short value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value short value
     */
    public static void setShort(final XiNode node, final short value) {
        checkNodeSettable(node);
        node.setTypedValue(new XsShort(value));
    }

    /**
     * Set a single int value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value int value
     */
    public static void setInt(final XiNode node, final int value) {
        checkNodeSettable(node);
        node.setTypedValue(new XsInt(value));
    }

    /**
     * Set a single long value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value long value
     */
    public static void setLong(final XiNode node, final long value) {
        checkNodeSettable(node);
        node.setTypedValue(new XsLong(value));
    }

    /**
     * Set a single float value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value float value
     */
    public static void setFloat(final XiNode node, final float value) {
        checkNodeSettable(node);
        node.setTypedValue(new XsFloat(value));
    }

    /**
     * Set a single double value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value double value
     */
    public static void setDouble(final XiNode node, final double value) {
        checkNodeSettable(node);
        node.setTypedValue(XsDouble.makeDouble(value));
    }

    /**
     * Set a single boolean value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value boolean value
     */
    public static void setBoolean(final XiNode node, final boolean value) {
        checkNodeSettable(node);
        node.setTypedValue(XsBoolean.create(value));
    }

    /**
     * Set a single base64 binary byte[] value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value byte[] value
     */
    public static void setBytesBase64(final XiNode node, final byte[] value) {
        checkNodeSettable(node);
        // A null array is rejected here with IllegalArgumentException instead of being handed to
        // XsBase64Binary.
        if (value == null) {
            throw new IllegalArgumentException("Cannot set a null value");
        }
        node.setTypedValue(new XsBase64Binary(value));
    }

    /**
     * Set a single hex binary byte[] value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value byte[] value
     */
    public static void setBytesHex(final XiNode node, final byte[] value) {
        checkNodeSettable(node);
        // Same null rule as setBytesBase64, and it runs after the node check for the same reason.
        if (value == null) {
            throw new IllegalArgumentException("Cannot set a null value");
        }
        node.setTypedValue(new XsHexBinary(value));
    }

    /**
     * Set a single xs:QName expanded name value on the given node.
     * @param node value holder. Must a non-null element, attribute, or text.
     * @param value ExpandedName value
     */
    public static void setExpandedName(final XiNode node, final ExpandedName value) {
        checkNodeSettable(node);
        if (value == null) {
            throw new IllegalArgumentException("Cannot set a null value");
        }
        // The ExpandedName is stored directly as the typed value without a wrapper.
        node.setTypedValue(value);
    }

    /**
     * Get the node's single atom value, checking for correctness and returning
     * the value if ok.
     * @param node holder.
     * @return Single atom.
     */
    static XmlAtomicValue getSingleAtom(final XiNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Cannot get a value from a null node");
        }
        XmlNodeKind nodeKind = node.getNodeKind();
        // Only element, attribute and text nodes may carry a typed value here. Any other kind is
        // refused before its value is read.
        if (nodeKind != XmlNodeKind.ELEMENT && nodeKind != XmlNodeKind.ATTRIBUTE && nodeKind != XmlNodeKind.TEXT) {
            throw new IllegalArgumentException("Invalid node kind to contain a typed value (must be element, attribute, or text)");
        }
        XmlTypedValue tvalue = node.getTypedValue();
        // A value with no atoms fails here just as one with several atoms does. Neither case
        // reaches a cast.
        if (tvalue.size() != 1) {
            throw new IllegalArgumentException("Invalid value content (must contain only a single value)");
        }
        return tvalue.getAtom(0);
    }

    /**
     * Check that the node can be set as expected from this facade, throwing
     * an IllegalArgumentException if the node is null or is not a node type that
     * can have a value set.
     * @param node node to check
     */
    static void checkNodeSettable(final XiNode node) {
        if (node == null) {
            throw new IllegalArgumentException("Cannot set a value on a null node");
        }
        XmlNodeKind nodeKind = node.getNodeKind();
        if (nodeKind != XmlNodeKind.ELEMENT && nodeKind != XmlNodeKind.ATTRIBUTE && nodeKind != XmlNodeKind.TEXT) {
            throw new IllegalArgumentException("Invalid node kind to contain a typed value (must be element, attribute, or text)");
        }
    }

}
