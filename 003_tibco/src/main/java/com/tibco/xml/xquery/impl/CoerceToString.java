package com.tibco.xml.xquery.impl;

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
import com.tibco.xml.xquery.helpers.AnyNodeTest;

/**
 * Provides various (<code>static</code>) coertion routines
 * to convert node-sets and atomic-value-seqs into single
 * Strings.
 */
public class CoerceToString {
    
    public static final String INFINITY_LITERAL = "Infinity";

    /**
     * Converts a sub-type of <code>XmlSequence</code> into an instance
     * of String.
     * @param seq The item object to convert
     * @param cx The VersionContext in scope; controls functional mode governing behaviour
     * @return The converted String value
     */
    public static String evaluate(XmlSequence seq, VersionContext cx) {
        // Empty input gives "" in legacy mode but null otherwise, so non-legacy callers must
        // handle null.
        if (seq.isEmpty()) {
            return cx.isLegacyMode() ? "" : null;
        } else if (seq.isNodeSet()) {
            // AnyNodeTest filters nothing out. The overload below lets the caller supply its own
            // mask.
            return nodeSetToString(seq, cx.isLegacyMode(), AnyNodeTest.getInstance());
        } else if (seq.isAtomSet()) {
            return atomSequenceToString(seq, cx.isLegacyMode());
        } else {
            // A sequence that is neither all nodes nor all atoms is rejected with an unchecked
            // exception.
            throw new RuntimeException();
        }
    }

    /**
     * Converts a sub-type of <code>XmlSequence</code> into an instance
     * of String.
     * @param seq The item object to convert
     * @param cx The VersionContext in scope; controls functional mode governing behaviour
     * @param mask If <code>seq</code> contains a collection of nodes, this parameter
     * is used to filter the set against a given type filter
     * @return The converted String value
     */
    public static String evaluate(XmlSequence seq, VersionContext cx, XmlNodeTest mask) {
        if (seq.isEmpty()) {
            return cx.isLegacyMode() ? "" : null;
        } else if (seq.isNodeSet()) {
            return nodeSetToString(seq, cx.isLegacyMode(), mask);
        } else if (seq.isAtomSet()) {
            return atomSequenceToString(seq, cx.isLegacyMode());
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Node sets are concatenated with no separator, unlike atom sequences. For nodes with string
     * values "a" and "b", non-legacy mode gives "ab" and legacy mode gives "a", because legacy
     * mode uses only the first node.
     */
    private static String nodeSetToString(XmlSequence seq, boolean legacy, XmlNodeTest mask) {
        int seqSize = seq.size();
        if (0 == seqSize) {
            return legacy ? "" : null;
        
        } else if (1 == seqSize) {
            return XmlTreeNodeSupport.getStringValue((XmlTreeNode) seq.getItem(0), mask, legacy);

        } else {
            if (legacy) {
                // return value of first in sequence
                return XmlTreeNodeSupport.getStringValue((XmlTreeNode) seq.getItem(0), mask, legacy);
            } else {
                // concatenate the string values of all nodes
                StringBuffer seqStr = new StringBuffer();
                for (int i = 0; i < seqSize; i ++) {
                    seqStr.append(XmlTreeNodeSupport.getStringValue((XmlTreeNode) seq.getItem(i), mask, legacy));
                }
                return seqStr.toString();
            }
        }
    }

    /**
     * Atoms are always joined with a single space, in both modes. For example, atoms 1 and 2 give
     * "1 2". An empty or null piece still gets its separator.
     */
    private static String atomSequenceToString(XmlSequence seq, boolean legacy) {
        int seqSize = seq.size();
        if (0 == seqSize) {
            return legacy ? "" : null;
        
        } else if (1 == seqSize) {
            return atomToString((XmlAtomicValue) seq.getItem(0), legacy);

        } else {
            StringBuffer seqStr = new StringBuffer();
            seqStr.append(atomToString((XmlAtomicValue) seq.getItem(0), legacy));
            for (int i = 1; i < seqSize; i ++) {
                seqStr.append(" ");
                seqStr.append(atomToString((XmlAtomicValue) seq.getItem(i), legacy));
            }
            return seqStr.toString();
        }
    }

    /**
     * In legacy mode, empty atoms become "" and doubles and floats go through the XPath 1.0
     * serializer. Every other type uses castAsString. In non-legacy mode, empty atoms become null
     * and the plain cast is used.
     */
    private static String atomToString(XmlAtomicValue atom, boolean legacy) {
        if (legacy) {
            if (atom.isEmpty()) {
                return "";
            }
            // Exact type matches are tried first. The isA branches below catch derived types, so a
            // type derived from double or float is still formatted by the serializer rather than
            // cast.
            XmlUberType ut = atom.getUberType();
            if (UT.BOOLEAN == ut) return atom.castAsString();
            else if (UT.DOUBLE == ut) {
                try {
                    double d = atom.castAsDouble();
                    return XPath10Serializer.getInstance().formatDouble(d);
                }
                catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); 
                }
            }
            else if (UT.FLOAT == ut) {
                try {
                    float d = atom.castAsFloat();
                    return XPath10Serializer.getInstance().formatFloat(d);
                }
                catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException(); 
                }
            }
            else if (UT.STRING == ut) return atom.castAsString();
            else if (UT.UNKNOWN == ut) return atom.castAsString();
            else {
                // must be a derived type...
                if (ut.isA(UT.BOOLEAN)) return atom.castAsString();
                else if (ut.isA(UT.DOUBLE)) {
                    try {
                        double d = atom.castAsDouble();
                        return XPath10Serializer.getInstance().formatDouble(d);
                    }
                    catch (XmlAtomicValueCastException e) {
                        throw new RuntimeException(); 
                    }
                }
                else if (ut.isA(UT.FLOAT)) {
                    try {
                        float d = atom.castAsFloat();
                        return XPath10Serializer.getInstance().formatFloat(d);
                    }
                    catch (XmlAtomicValueCastException e) {
                        throw new RuntimeException(); 
                    }
                }
                else if (ut.isA(UT.STRING)) return atom.castAsString();
                else return atom.castAsString();
                }
        } else {
            if (atom.isEmpty()) {
                return null;
            }
            if (atom.getUberType().isA(UT.URI_REFERENCE)) {
                throw new UnsupportedOperationException("TODO");
            }
                
            // Outside legacy mode, numbers are not reformatted, so their text follows castAsString
            // rather than XPath 1.0 number formatting.
            return atom.castAsString();
        }
    }

    
    /**
     * Uses the same XPath 1.0 number formatting as legacy-mode double atoms.
     */
    public static String evaluate(double num) {
        return XPath10Serializer.getInstance().formatDouble(num);
    }

    /**
     * Converts a boolean value into its string representation.
     * @param b The boolean value to convert
     * @return The resulting string
     */
    public static String evaluate(boolean b) {
        return b ? "true" : "false";
    }



}
