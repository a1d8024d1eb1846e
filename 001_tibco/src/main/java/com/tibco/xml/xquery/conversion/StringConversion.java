package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.VersionContext;
import com.tibco.xml.xquery.helpers.MatchAllNodeTest2;

/**
 * Calculates string values
 */
public class StringConversion {
    public static final String INFINITY = "Infinity";

    /**
     * Returns the string value of sequence, using the xslt style
     */
    public static String toStringValue(final XmlSequence sequence,
            VersionContext context) {
        // An empty sequence gives "" in legacy mode and null otherwise, so callers outside legacy
        // mode must handle null.
        if (sequence.isEmpty()) {
            if (context.isLegacyMode()) {
                return "";
            } else {
                return null;
            }
        } else if (sequence.isNodeSet()) {
            // Node sets are read with the shared MatchAllNodeTest2 instance as the node test. The
            // overload below lets the caller choose the test.
            return nodeSetString(sequence, context.isLegacyMode(),
                    MatchAllNodeTest2.getInstance());
        } else if (sequence.isAtomSet()) {
            return atomSequenceString(sequence, context.isLegacyMode());
        } else {
            // A sequence that is neither all nodes nor all atoms has no string value here and
            // fails with an unchecked exception that has no message.
            throw new RuntimeException();
        }
    }

    /**
     * Returns the string value of sequence, using the xslt style
     */
    public static String toStringValue(final XmlSequence sequence,
            VersionContext context, XmlNodeTest nodeTest) {
        if (sequence.isEmpty()) {
            if (context.isLegacyMode()) {
                return "";
            } else {
                return null;
            }
        } else if (sequence.isNodeSet()) {
            return nodeSetString(sequence, context.isLegacyMode(), nodeTest);
        } else if (sequence.isAtomSet()) {
            return atomSequenceString(sequence, context.isLegacyMode());
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Returns the string value of nodeSet, using the xslt style
     */

    private static String nodeSetString(final XmlSequence nodeSet,
            boolean legacyMode, XmlNodeTest test) {
        int size = nodeSet.size();
        if (size == 0) {
            if (legacyMode) {
                return "";
            } else {
                return null;
            }
        } else if (1 == size) {
            return XmlTreeNodeSupport.getStringValue(
                    (XmlTreeNode) nodeSet.getItem(0), test, legacyMode);
        } else {
            // In legacy mode only the first node counts: for nodes with values "a" and "b" the
            // result is "a".
            if (legacyMode) {
                return XmlTreeNodeSupport.getStringValue(
                        (XmlTreeNode) nodeSet.getItem(0), test, legacyMode);
            } else {
                // Outside legacy mode the node strings are joined with no separator: "a" and "b"
                // give "ab".
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    XmlTreeNode node = (XmlTreeNode) nodeSet.getItem(i);
                    buf.append(XmlTreeNodeSupport.getStringValue(node, test,
                            legacyMode));
                }
                return buf.toString();
            }
        }
    }

    /**
     * Returns the string value of a sequence of atomic items <p> This
     * function returns a space separated String of each atomic item's string
     * value. An empty sequence gives "" in xslt mode, otherwise null.
     */
    private static String atomSequenceString(final XmlSequence sequence,
            boolean legacyMode) {
        int size = sequence.size();
        if (size == 0) {
            if (legacyMode) {
                return "";
            } else {
                return null;
            }
        } else if (1 == size) {
            return atomString((XmlAtomicValue) sequence.getItem(0), legacyMode);
        } else {
            // Atoms are separated by a single space, with none leading or trailing: 1, 2, 3 give
            // "1 2 3".
            StringBuffer buf = new StringBuffer();
            buf.append(atomString((XmlAtomicValue) sequence.getItem(0),
                    legacyMode));
            for (int i = 1; i < size; i++) {
                buf.append(" ");
                buf.append(atomString((XmlAtomicValue) sequence.getItem(i),
                        legacyMode));
            }
            return buf.toString();
        }
    }

    /**
     * Returns the string value of an atomic item
     *
     * @return the string value of an atomic item, <code>null</code> if in
     *         strict mode and item is empty.
     * @throws UnsupportedOperationException if specified item is a URI
     *         reference in strict mode, with the message "TODO"
     * @throws RuntimeException if specified numeric item cannot be converted.
     */
    private static String atomString(final XmlAtomicValue atom,
            boolean legacyMode) {
        // Legacy mode tests the exact uber types first and derived types afterwards. Numbers are
        // formatted by the XPath 1.0 serializer rather than by castAsString.
        if (legacyMode) {
            if (atom.isEmpty()) {
                return "";
            }

            XmlUberType uberType = atom.getUberType();
            if (UT.BOOLEAN == uberType) {
                return atom.castAsString();
            } else if (UT.DOUBLE == uberType) {
                try {
                    double d = atom.castAsDouble();
                    return XPath10Serializer.getInstance().formatDouble(d);
                } catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
                    throw new RuntimeException();
                }
            } else if (UT.FLOAT == uberType) {
                try {
                    float f = atom.castAsFloat();
                    
                    return XPath10Serializer.getInstance().formatFloat(f);
                    
                } catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
                    throw new RuntimeException();
                }
            } else if (UT.STRING == uberType) {
                return atom.castAsString();
            } else if (UT.UNKNOWN == uberType) {
                // An untyped atom is returned as its lexical string.
                return atom.castAsString();
            } else if (uberType.isA(UT.BOOLEAN)) {
                return atom.castAsString();
            } else if (uberType.isA(UT.DOUBLE)) {
                try {
                    double d = atom.castAsDouble();
                    return XPath10Serializer.getInstance().formatDouble(d);
                } catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
                    throw new RuntimeException();
                }
            } else if (uberType.isA(UT.FLOAT)) {
                try {
                    float f = atom.castAsFloat();
                    return XPath10Serializer.getInstance().formatFloat(f);
                } catch (XmlAtomicValueCastException xmlAtomicValueCastException) {
                    throw new RuntimeException();
                }
            } else if (uberType.isA(UT.STRING)) {
                return atom.castAsString();
            } else {
                return atom.castAsString();
            }
        } else {
            // Outside legacy mode an empty atom becomes null. Every other type, numbers included,
            // uses castAsString, except URI references, which are not converted.
            if (atom.isEmpty()) {
                return null;
            } else {
                if (atom.getUberType().isA(UT.URI_REFERENCE)) {
                    throw new UnsupportedOperationException("TODO");
                } else {
                    return atom.castAsString();
                }
            }
        }
    }
    
	/**
	 * Formats a double using the XPath 1.0 serializer
	 * 
	 * @param d the double to be formatted
	 * 
	 * @return the serialized double
	 */
	public static String formatDouble2(double d)
	{
		// Gives the same output as the legacy numeric path, for callers that hold a raw double.
		return XPath10Serializer.getInstance().formatDouble(d);
	}	
	
    /**
     * Formats a boolean
     *
     * @param d the boolean to be formatted
     *
     * @return "true" or "false"
     */
    public static String formatBoolean(boolean d) {
        return d ? "true" : "false";
    }
}
