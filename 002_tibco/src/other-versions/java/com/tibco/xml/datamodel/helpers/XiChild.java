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
 * Utility static methods to simplify and make more robust the manipulation of
 * child element values.  This also provides support for default values on get,
 * in a safe way.
 * 
 */
public class XiChild {

    /**
	 * Private constructor to prevent instantiation.
	 */
    private XiChild() {}

    /**
	 * Get the first child element whose name is equal to that which is provided
	 * (the child is further restricted to be of element node kind).  If no such
	 * child exists, return null.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * @param name The expanded name of the child whose value is being sought.
	 * May not be null.
	 * @return The child node sought, if it exists, else null.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode getChild(XiNode parent, ExpandedName name) {
        checkParent(parent);
        checkName(name);
        XiNode child = parent.getFirstChild();
        while (child != null) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT && child.getName().equals(name)) {
                return child;
            }
            child = child.getNextSibling();
        }
        return null;
    }

    /**
	* Get the next child element after to that which is provided whose name is
	* equal to the name given (the child is further restricted to be of element
	* node kind).  If no such child exists, return null.
	* If the <code>after</code> parameter is null, the first qualifying child
	* node is returned.
	* <br/>
	* @param parent The parent node of the child whose value is being sought.
	* @param after The child after which qualifying children are sought.  If 
	* null, the first qualifying child is sought.
	* @param name The expanded name of the child whose value is being sought.
	* May not be null.
	* @return The child node sought, if it exists, else null.
	* @throws IllegalArgumentException Thrown if a parameter is null.
	*/
    public static XiNode getChildAfter(XiNode parent, XiNode after, ExpandedName name) {
        // A null after hands over to getChild, which runs the same parent and name checks itself,
        // so the checks below are reached only when after is non-null.
        if (after == null) return getChild(parent, name);
        checkParent(parent);
        checkName(name);
        boolean foundLimit = false;
        XiNode child = parent.getFirstChild();
        while (child != null) {
            // The name test runs before the identity test below, so the after node itself is never
            // returned even when it carries the sought name; only siblings that follow it qualify.
            if (foundLimit && child.getNodeKind() == XmlNodeKind.ELEMENT && child.getName().equals(name)) {
                return child;
            }
            // after is compared by identity, not equality. If it is not a child of parent, the
            // flag is never set and the method returns null. Example: with children a1, text, b,
            // a2 and after = a1, asking for name a yields a2.
            if (after == child) foundLimit = true;
            child = child.getNextSibling();
        }
        return null;
    }

    /**
	 * Get the first child element of the parent (the child is further restricted
	 * to be of element node kind).  If no such child exists, return null.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * @return The child node sought, if it exists, else null.
	 * @throws IllegalArgumentException Thrown if the parent parameter is null.
	 */
    public static XiNode getFirstChild(XiNode parent) {
        checkParent(parent);
        // Leading text or comment children are skipped, so the result can differ from
        // parent.getFirstChild().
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
	 * Set the string value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node
	 * kind).  If no such element exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setChildValue(XiNode parent, ExpandedName name, String value) {
        // Only the first matching element is changed. Later siblings with the same name keep their
        // values, and nothing is created when no match exists.
        XiNode child = getChild(parent, name);
        if (child != null) {
            child.setStringValue(value);
        }
        return child;
    }

    /**
	 * Set the string value of the first child element after to the supplied child
	 * whose name is equal to the name provided (the child is further restricted
	 * to be of element node kind).  If no such element exists, do nothing & return null.
	 * If the <code>after</code> parameter is null, the first qualifying child node's
	 * value is set.
	 * 
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param after The child after which qualifying children are sought.  If 
	 * null, the first qualifying child node's value is sought.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setChildValueAfter(XiNode parent, XiNode after, ExpandedName name, String value) {
        // With a null after this behaves like setChildValue. An after that is not a child of
        // parent finds nothing, so nothing is set.
        XiNode child = getChildAfter(parent, after, name);
        if (child != null) {
            child.setStringValue(value);
        }
        return child;
    }

    /**
	 * Get the count of all child elements of the parent node provided.
	 * @param parent The parent node whose children should be counted.
	 * @return The count of all child element nodes.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static int getChildCount(XiNode parent) {
        checkParent(parent);
        int count = 0;
        XiNode child = parent.getFirstChild();
        while (child != null) {
            // Only element children are counted; text and comment nodes are not.
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                count++;
            }
            child = child.getNextSibling();
        }
        return count;
    }

    /**
	 * Get the count of all child elements whose name is equal to the name
	 * provided, of the parent node provided.
	 * @param parent The parent node whose children should be counted.
	 * @param name The name of the children to count.  May not be null.
	 * @return The count of all child element nodes matching the sought name.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static int getChildCount(XiNode parent, ExpandedName name) {
        checkParent(parent);
        int count = 0;
        XiNode child = parent.getFirstChild();
        while (child != null) {
            // Counts only elements whose name equals name; other node kinds are passed over before
            // the name is compared.
            if (child.getNodeKind() == XmlNodeKind.ELEMENT && child.getName().equals(name)) {
                count++;
            }
            child = child.getNextSibling();
        }
        return count;
    }

    /**
	 * Get an iterator over all child elements of the parent node provided.  The
	 * iterator returned supports the removal of elements.
	 * @param parent The parent node whose children should be iterated over.
	 * @return An iterator over child element nodes.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static Iterator getIterator(XiNode parent) {
        checkParent(parent);
        // Filtering happens as the iterator advances; only the first match is located when it is
        // built.
        return new ChildIterator(parent.getChildren());
    }

    /**
	 * Get an iterator over all child elements of the parent node provided having
	 * a name equal to the name provided.  The iterator returned supports the
	 * removal of elements.
	 * @param parent The parent node whose children should be iterated over.
	 * @param name The name of the children to iterate over.  May not be null.
	 * @return An iterator over child element nodes matching the sought name.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static Iterator getIterator(XiNode parent, ExpandedName name) {
        checkParent(parent);
        checkName(name);
        // Both arguments are checked here, before the ChildIterator constructor repeats its own
        // null test.
        return new ChildIterator(parent.getChildren(), name);
    }

    /**
	 * Get the string value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists, return null.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The string value of the first matching child element, if one exists,
	 * else null.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static String getString(XiNode parent, ExpandedName name) {
        XiNode child = getChild(parent, name);
        if (child == null) {
            return null;
        }
        return child.getStringValue();
    }

    /**
	 * Get the byte value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The byte value of the first matching child element.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the child's value cannot be
	 * cast to an xs:byte.
	 */
    public static byte getByte(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        // A missing child reaches XiValue.getByte as null. Unlike the overload with a default,
        // nothing substitutes a value, so the outcome of an absent element is decided by XiValue.
        return XiValue.getByte(getChild(parent, name));
    }

    /**
	 * Get the short value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The short value of the first matching child element.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the child's value cannot be
	 * cast to an xs:short.
	 */
    public static short getShort(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        // A missing child is passed on as null; see getByte.
        return XiValue.getShort(getChild(parent, name));
    }

    /**
	 * Get the int value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The int value of the first matching child element.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the child's value cannot be
	 * cast to an xs:int.
	 */
    public static int getInt(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        // A missing child is passed on as null. Use the defaulted overload when absence is
        // expected.
        return XiValue.getInt(getChild(parent, name));
    }

    /**
	 * Get the long value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The long value of the first matching child element.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the child's value cannot be
	 * cast to an xs:long.
	 */
    public static long getLong(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        // A missing child is passed on as null, with no default applied.
        return XiValue.getLong(getChild(parent, name));
    }

    /**
	 * Get the float value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The float value of the first matching child element.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the child's value cannot be
	 * cast to an xs:float.
	 */
    public static float getFloat(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        // A missing child is passed on as null, with no default applied.
        return XiValue.getFloat(getChild(parent, name));
    }

    /**
	 * Get the double value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The double value of the first matching child element.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the child's value cannot be
	 * cast to an xs:double.
	 */
    public static double getDouble(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        // A missing child is passed on as null, with no default applied.
        return XiValue.getDouble(getChild(parent, name));
    }

    /**
	 * Get the boolean value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The boolean value of the first matching child element.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the child's value cannot be
	 * cast to an xs:boolean.
	 */
    public static boolean getBoolean(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        // A missing child is passed on as null. Absence is not read as false here.
        return XiValue.getBoolean(getChild(parent, name));
    }

    /**
	 * Get an xs:base64Binary value as a byte[] array.  If no matching child 
	 * exists return a byte[] of length 0.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The byte[] value of the first matching child element, if one exists,
	 * else zero-length byte[].
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the datatype of the child
	 * element cannot be treated as a base64 encoding.
	 */
    public static byte[] getBytes(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        return getBytes(parent, name, false);
    }

    /**
	 * Get an xs:hexBinary or xs:base64Binary value as a byte[] array.  If no 
	 * matching child exists return a byte[] of length 0.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param hexEncoded If true, assume the bytes are hex-encoded, else assume
	 * they are base64-encoded.
	 * @return The byte[] value of the first matching child element, if one exists,
	 * else zero-length byte[].
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 * @throws XmlAtomicValueCastException Thrown if the datatype of the child
	 * element cannot be treated as a binary-encoded node.
	 */
    public static byte[] getBytes(XiNode parent, ExpandedName name, boolean hexEncoded) throws XmlAtomicValueCastException {
        XiNode child = getChild(parent, name);
        // A missing child yields a fresh zero-length array rather than null. This differs from
        // getString and getExpandedName, which return null.
        if (child == null) return new byte[0];
        // hexEncoded only selects the decoder. The child's stored type is not inspected here, so
        // the flag must match how the value was written.
        return (hexEncoded ? XiValue.getBytesHex(child) : XiValue.getBytesBase64(child));
    }

    /**
	 * Get the expanded name value of the first child element whose name is equal
	 * to the name provided (the child is further restricted to be of element node
	 * kind).
	 * If no such element exists, return null.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @return The expanded name value of the first matching child element, if
	 * one exists, else null.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static ExpandedName getExpandedName(XiNode parent, ExpandedName name) throws XmlAtomicValueCastException {
        XiNode child = getChild(parent, name);
        // A missing child gives null here, while the typed numeric getters without a default pass
        // the null child on to XiValue.
        if (child == null) {
            return null;
        }
        return XiValue.getExpandedName(child);
    }

    /**
	 * Get the string value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists, return the default value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value. May be null.
	 * @return The string value of the first matching child element, if one
	 * exists, else the defaultValue.
	 * @throws IllegalArgumentException  Thrown if a parameter is null.
	 */
    public static String getString(XiNode parent, ExpandedName name, String defaultValue) {
        String child = getString(parent, name);
        // Any null from the one-argument getString is replaced, whether the child is missing or
        // its string value came back null.
        if (child == null) child = defaultValue;
        return child;
    }

    /**
	 * Get the byte value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists or its value cannot be read, return the default
	 * value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value.
	 * @return The byte value of the first matching child element, if one exists,
	 * else the defaultValue.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static byte getByte(XiNode parent, ExpandedName name, byte defaultValue) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // getChild runs outside the try, so a null or unsuitable parent, or a null name, still
            // throws IllegalArgumentException. Only failures while reading the child's value fall
            // back to defaultValue.
            try {
                return XiValue.getByte(child);
            } catch (IllegalArgumentException iae) {
                return defaultValue;
            } catch (XmlAtomicValueCastException ce) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
	 * Get the short value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists or its value cannot be read, return the default
	 * value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value.
	 * @return The short value of the first matching child element, if one exists,
	 * else the defaultValue.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static short getShort(XiNode parent, ExpandedName name, short defaultValue) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // As in getByte with a default, only the value read is guarded. Argument errors from
            // getChild above still escape to the caller.
            try {
                return XiValue.getShort(child);
            } catch (IllegalArgumentException iae) {
                return defaultValue;
            } catch (XmlAtomicValueCastException ce) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
	 * Get the int value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists or its value cannot be read, return the default
	 * value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value.
	 * @return The int value of the first matching child element, if one exists,
	 * else the defaultValue.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static int getInt(XiNode parent, ExpandedName name, int defaultValue) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // Only reading the child's value is guarded. A missing child and an unreadable value
            // both end in defaultValue, so the caller cannot tell them apart from the result.
            try {
                return XiValue.getInt(child);
            } catch (IllegalArgumentException iae) {
                return defaultValue;
            } catch (XmlAtomicValueCastException ce) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
	 * Get the long value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists or its value cannot be read, return the default
	 * value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value.
	 * @return The long value of the first matching child element, if one exists,
	 * else the defaultValue.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static long getLong(XiNode parent, ExpandedName name, long defaultValue) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // Argument errors come from getChild outside the try and are not swallowed. Cast and
            // argument failures from XiValue both give defaultValue.
            try {
                return XiValue.getLong(child);
            } catch (IllegalArgumentException iae) {
                return defaultValue;
            } catch (XmlAtomicValueCastException ce) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
	 * Get the float value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists or its value cannot be read, return the default
	 * value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value.
	 * @return The float value of the first matching child element, if one exists,
	 * else the defaultValue.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static float getFloat(XiNode parent, ExpandedName name, float defaultValue) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // A value that XiValue cannot cast to float gives defaultValue rather than an
            // exception. A missing child reaches the final return instead.
            try {
                return XiValue.getFloat(child);
            } catch (IllegalArgumentException iae) {
                return defaultValue;
            } catch (XmlAtomicValueCastException ce) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
	 * Get the double value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists or its value cannot be read, return the default
	 * value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value.
	 * @return The double value of the first matching child element, if one exists,
	 * else the defaultValue.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static double getDouble(XiNode parent, ExpandedName name, double defaultValue) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // Same fallback rule as the other defaulted getters: bad arguments throw, and an
            // unreadable or absent value returns defaultValue.
            try {
                return XiValue.getDouble(child);
            } catch (IllegalArgumentException iae) {
                return defaultValue;
            } catch (XmlAtomicValueCastException ce) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
	 * Get the boolean value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists or its value cannot be read, return the default
	 * value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value.
	 * @return The boolean value of the first matching child element, if one exists,
	 * else the defaultValue.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static boolean getBoolean(XiNode parent, ExpandedName name, boolean defaultValue) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // A child whose text XiValue cannot read as a boolean yields defaultValue, exactly as
            // an absent child does.
            try {
                return XiValue.getBoolean(child);
            } catch (IllegalArgumentException iae) {
                return defaultValue;
            } catch (XmlAtomicValueCastException ce) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
	 * Get the expanded name value of the first child element whose name is equal
	 * to the name provided (the child is further restricted to be of element node
	 * kind).
	 * If no such element exists or its value cannot be read, return the default
	 * value.
	 * <br/>
	 * @param parent The parent node of the child whose value is being sought.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being sought.  May not be null.
	 * @param defaultValue The default value.  May be null.
	 * @return The expanded name value of the first matching child element, if
	 * one exists, else the defaultValue.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static ExpandedName getExpandedName(XiNode parent, ExpandedName name, ExpandedName defaultValue) {
        XiNode child = getChild(parent, name);
        if (child != null) {
            // defaultValue may be null here, so a null result can mean a missing child, an
            // unreadable value, or a null default.
            try {
                return XiValue.getExpandedName(child);
            } catch (IllegalArgumentException iae) {
                return defaultValue;
            } catch (XmlAtomicValueCastException ce) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
	 * Set a new value into the first matching element child.  If no such element
	 * exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setByte(XiNode parent, ExpandedName name, byte value) {
        // A missing child makes this a no-op that returns null. Creating the element is left to
        // appendByte.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setByte(child, value);
        }
        return child;
    }

    /**
	 * Set a new value into the first matching element child.  If no such element
	 * exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setShort(XiNode parent, ExpandedName name, short value) {
        // No element is created when the name is absent; the null return is the only signal.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setShort(child, value);
        }
        return child;
    }

    /**
	 * Set a new value into the first matching element child.  If no such element
	 * exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setInt(XiNode parent, ExpandedName name, int value) {
        // Only the first same-named element receives the value.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setInt(child, value);
        }
        return child;
    }

    /**
	 * Set a new value into the first matching element child.  If no such element
	 * exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setLong(XiNode parent, ExpandedName name, long value) {
        // A missing child makes this a no-op that returns null.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setLong(child, value);
        }
        return child;
    }

    /**
	 * Set a new value into the first matching element child.  If no such element
	 * exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setFloat(XiNode parent, ExpandedName name, float value) {
        // A missing child makes this a no-op that returns null.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setFloat(child, value);
        }
        return child;
    }

    /**
	 * Set a new value into the first matching element child.  If no such element
	 * exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setDouble(XiNode parent, ExpandedName name, double value) {
        // A missing child makes this a no-op that returns null.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setDouble(child, value);
        }
        return child;
    }

    /**
	 * Set a new value into the first matching element child.  If no such element
	 * exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching element child.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setBoolean(XiNode parent, ExpandedName name, boolean value) {
        // A missing child makes this a no-op that returns null.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setBoolean(child, value);
        }
        return child;
    }

    /**
	 * Set a new xs:base64Binary value into the first matching element child,
	 * provided as a byte[] array.  If no such element exists, do nothing
	 * & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The base64Binary value to set into the matching element child;
	 * this value may not be null.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setBytes(XiNode parent, ExpandedName name, byte[] value) {
        return setBytes(parent, name, value, false);
    }

    /**
	 * Set a new base64Binary or hexBinary value into the first matching element
	 * child, provided as a byte[] array.  If no such element exists, do nothing
	 * & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The binary value to set into the matching element child; this
	 * value may not be null.
	 * @param hexEncoded If true, set the value as an xs:hexBinary value, else as
	 * an xs:base64Binary value.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setBytes(XiNode parent, ExpandedName name, byte[] value, boolean hexEncoded) {
        // value is not examined when no child matches, so a null value is then ignored rather than
        // rejected.
        XiNode child = getChild(parent, name);
        if (child != null) {
            if (hexEncoded) {
                XiValue.setBytesHex(child, value);
            } else {
                XiValue.setBytesBase64(child, value);
            }
        }
        return child;
    }

    /**
	 * Set a new value into the first matching element child.  If no such element
	 * exists, do nothing & return null.
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value An expanded name to set into the matching element child;
	 * this value may not be null.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setExpandedName(XiNode parent, ExpandedName name, ExpandedName value) {
        // With no matching child, value is never examined, so a null value goes unnoticed in that
        // case.
        XiNode child = getChild(parent, name);
        if (child != null) {
            XiValue.setExpandedName(child, value);
        }
        return child;
    }

    /**
	 * Set the string value of the first child element whose name is equal to the
	 * name provided (the child is further restricted to be of element node kind).
	 * If no such element exists, do nothing & return null.
	 * <br/>
	 * @param parent The parent node of the child whose value is being set.
	 * May not be null.
	 * @param name The expanded name of the first child element whose value is
	 * being set.  May not be null.
	 * @param value The value to set into the matching child element.
	 * @return The child element whose value was set; null if no such child
	 * element existed.
	 * @throws IllegalArgumentException Thrown if a parameter is null.
	 */
    public static XiNode setString(XiNode parent, ExpandedName name, String value) {
        // Same behaviour as setChildValue, including the null return when no child matches.
        return setChildValue(parent, name, value);
    }

    /**
	 * Append a new byte value into an element child named as provided.  This
	 * method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendByte(XiNode parent, ExpandedName name, byte value) {
        return appendChild(parent, name, new XsByte(value));
    }

    /**
	 * Append a new short value into an element child named as provided.  This
	 * method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendShort(XiNode parent, ExpandedName name, short value) {
        return appendChild(parent, name, new XsShort(value));
    }

    /**
	 * Append a new int value into an element child named as provided.  This
	 * method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendInt(XiNode parent, ExpandedName name, int value) {
        return appendChild(parent, name, new XsInt(value));
    }

    /**
	 * Append a new long value into an element child named as provided.  This
	 * method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendLong(XiNode parent, ExpandedName name, long value) {
        return appendChild(parent, name, new XsLong(value));
    }

    /**
	 * Append a new float value into an element child named as provided.  This
	 * method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendFloat(XiNode parent, ExpandedName name, float value) {
        return appendChild(parent, name, new XsFloat(value));
    }

    /**
	 * Append a new double value into an element child named as provided.  This
	 * method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendDouble(XiNode parent, ExpandedName name, double value) {
        // double is built through XsDouble.makeDouble rather than a constructor, unlike the other
        // numeric appends.
        return appendChild(parent, name, XsDouble.makeDouble(value));
    }

    /**
	 * Append a new boolean value into an element child named as provided.  This
	 * method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendBoolean(XiNode parent, ExpandedName name, boolean value) {
        // The shared XsBoolean constants are reused rather than allocating a value per call.
        return appendChild(parent, name, value ? XsBoolean.TRUE : XsBoolean.FALSE);
    }

    /**
	 * Append a new hexBinary or base64Binary value into an element child named
	 * as provided.  This method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @param hexEncode Whether to hex-encode (true) or base64-encode (false) the
	 * argument as a byte[] array.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendBytes(XiNode parent, ExpandedName name, byte[] value, boolean hexEncode) {
        // The array is checked here because checkValue in appendChild only sees the XsHexBinary or
        // XsBase64Binary wrapper, which is never null.
        if (value == null) {
            throw new IllegalArgumentException("Cannot set a null value");
        }
        if (hexEncode) {
            return appendChild(parent, name, new XsHexBinary(value));
        } else {
            return appendChild(parent, name, new XsBase64Binary(value));
        }
    }

    /**
	 * Append a new base64Binary value into an element child named as provided.
	 * This method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendBytes(XiNode parent, ExpandedName name, byte[] value) {
        return appendBytes(parent, name, value, false);
    }

    /**
	 * Append a new expanded name into an element child named as provided.
	 * This method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendExpandedName(XiNode parent, ExpandedName name, ExpandedName value) {
        // The ExpandedName itself is passed as the typed value, so a null value is rejected by
        // checkValue.
        return appendChild(parent, name, value);
    }

    /**
	 * Append a new string value into an element child named as provided.  This
	 * method provides a type-fixed overload.
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if an argument is null.
	 */
    public static XiNode appendString(XiNode parent, ExpandedName name, String value) {
        // A null string is wrapped before any check, so checkValue sees the wrapper.
        // appendOptional is the variant that skips null strings instead.
        return appendChild(parent, name, new XmlUntypedAtomicValue(value));
    }

    /**
	 * Append an element child with the supplied name & value.  If the value is
	 * an empty value, don't append anything (and return null).
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended.  May not be
	 * null.
	 * @return The child element which was appended.
	 * @throws IllegalArgumentException Thrown if the parent, name or value is null.
	 */
    public static XiNode appendChild(XiNode parent, ExpandedName name, XmlTypedValue value) {
        // All three checks run before anything is appended, so a failed check leaves the parent
        // unchanged.
        checkParent(parent);
        checkName(name);
        checkValue(value);
        // An empty value adds no element and returns null. Every append helper can therefore
        // return null even when the parent and name are valid.
        if (!value.isEmpty()) {
            return parent.appendElement(name, value);
        }
        return null;
    }

    /**
	 * Append an element child with the supplied name & optional value.
	 * If the value is null, don't append anything (and return null).
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param value The value of the child element to be appended (if not null).
	 * @return The child element which was appended; null if no value was applied.
	 * @throws IllegalArgumentException Thrown if the parent or name is null.
	 */
    public static XiNode appendOptional(XiNode parent, ExpandedName name, String value) {
        // Null is tested before wrapping. A non-null string still goes through appendChild and is
        // dropped there if its wrapper reports itself empty.
        if (value != null) {
            return appendChild(parent, name, new XmlUntypedAtomicValue(value));
        }
        return null;
    }

    /**
	 * Append an element child with the supplied name & optional value.
	 * If the value is empty, don't append anything (and return null).
	 * @param parent The parent node to append a new child element into.  May not
	 * be null.
	 * @param name The name to apply to the new element.  May not be null.
	 * @param typedValue The value of the child element to be appended.  May not
	 * be null.
	 * @return The child element which was appended; null if no value was applied.
	 * @throws IllegalArgumentException Thrown if the parent, name or value is null.
	 */
    public static XiNode appendOptional(XiNode parent, ExpandedName name, XmlTypedValue typedValue) {
        checkValue(typedValue);
        // This empty check returns before appendChild, so an empty value returns null without the
        // parent or name being validated.
        if (typedValue.isEmpty()) return null;
        return appendChild(parent, name, typedValue);
    }

    /**
	 * Validate the parent parameter of an invocation.
	 * 
	 * @param parent The parent parameter to validate.
	 * @throws IllegalArgumentException Thrown if the parent is null or an
	 * inappropriate node kind.
	 */
    private static void checkParent(XiNode parent) throws IllegalArgumentException {
        if (parent == null) {
            throw new IllegalArgumentException("Parent parameter may not be null");
        } else if (parent.getNodeKind() != XmlNodeKind.ELEMENT && parent.getNodeKind() != XmlNodeKind.FRAGMENT && parent.getNodeKind() != XmlNodeKind.DOCUMENT) {
            throw new IllegalArgumentException("Parent parameter must be an element, fragment, or document node");
        }
    }

    /**
	 * Validate the name parameter of an invocation.
	 * 
	 * @param name The name parameter to validate.
	 * @throws IllegalArgumentException Thrown if the name is null.
	 */
    private static void checkName(ExpandedName name) throws IllegalArgumentException {
        if (name == null) {
            throw new IllegalArgumentException("Name parameter may not be null");
        }
    }

    /**
	 * Validate the value parameter of an invocation.
	 * 
	 * @param value The value parameter to validate.
	 * @throws IllegalArgumentException Thrown if the value is null.
	 */
    private static void checkValue(XmlTypedValue value) throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException("Value parameter may not be null");
        }
    }

    /**
	 * Return the nearest ancestor (or the node itself) which is one of:
	 * <ul>
	 *   <li>A node whose parent is a document node</li>
	 *   <li>A node whose parent is a fragment node</li>
	 *   <li>A node having no parent</li>
	 * </ul>
	 * 
	 * @param node The node whose root element or parent node is sought. 
	 * @return The root element of the supplied node.
	 */
    public static XiNode getRootElementOrSelf(XiNode node) {
        XiNode current, parent;
        // node must not be null, since getParentNode is called on it at once. Example: document >
        // a > b > c with c given climbs to a, whose parent is the document. A node with no parent
        // is returned as is.
        for (current = node; ; current = parent) {
            parent = current.getParentNode();
            if (parent == null || parent.getNodeKind() == XmlNodeKind.DOCUMENT || parent.getNodeKind() == XmlNodeKind.FRAGMENT) {
                return current;
            }
        }
    }

    /**
	 * A simple filtering iterator that returns only child element nodes. If a
	 * name is provided, only child elements with the matching name are returned.
	 * 
	 */
    private static class ChildIterator implements Iterator {

        ChildIterator(Iterator iterator) {
            if (iterator == null) {
                throw new IllegalArgumentException("Invalid initializers (iterator was null)");
            }
            this.children = iterator;
            this.name = null;
            // The first match is found eagerly, so hasNext() is a plain null test. The wrapped
            // iterator therefore always runs one qualifying element ahead of what the caller has
            // been given.
            next = findNext();
        }

        ChildIterator(Iterator iterator, ExpandedName name) {
            if (iterator == null || name == null) {
                throw new IllegalArgumentException("Invalid initializers (something was null)");
            }
            this.children = iterator;
            this.name = name;
            // Same eager lookahead as the unnamed constructor, but with the name filter already in
            // place, because findNext reads the name field.
            next = findNext();
        }

        /**
		 * @see java.util.Iterator#hasNext()
		 */
        public boolean hasNext() {
            if (next != null) {
                return true;
            } else {
                return false;
            }
        }

        /**
		 * @see java.util.Iterator#next()
		 */
        public Object next() {
            if (next == null) {
                throw new NoSuchElementException();
            } else {
                current = next;
                // Look ahead right after taking current, so next always holds the upcoming match,
                // or null once the children are exhausted.
                next = findNext();
                return current;
            }
        }

        /**
		 * @see java.util.Iterator#remove()
		 */
        public void remove() {
            if (current != null) {
                // Removal goes through the node's own parent, not the wrapped children iterator.
                // findNext has already fetched the following match before this point, so the node
                // next() returns afterwards was settled before the removal.
                current.getParentNode().removeChild(current);
                // Clearing current makes a second remove() without an intervening next() throw
                // IllegalStateException, as the Iterator contract requires. A remove() before any
                // next() throws for the same reason.
                current = null;
            } else {
                throw new IllegalStateException();
            }
        }

        private XiNode findNext() {
            while (children.hasNext()) {
                // The wrapped iterator must yield XiNode objects; anything else fails here with
                // ClassCastException.
                XiNode child = (XiNode) children.next();
                // Text, comment and other non-element children are passed over silently and never
                // reach the caller.
                if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                    if (name != null) {
                        // With a name, an element is returned only when its name equals it.
                        // Without one, every element qualifies.
                        if (child.getName().equals(name)) {
                            return child;
                        }
                    } else {
                        return child;
                    }
                }
            }
            return null;
        }

        private final Iterator children;

        private final ExpandedName name;

        private XiNode next;

        private XiNode current;
    }
}
