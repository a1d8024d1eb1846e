/*
 * Converts an XQuery value to its string form. The evaluate method tests the argument's shape in
 * order: a single tree node, an empty sequence, a node set, then atomic values, and throws for
 * anything else. The legacySemantics flag is passed down every path. With the flag set, a node set
 * yields only its first node's string, and atoms use legacy serialization forms. Without it, node
 * strings are concatenated with no separator and atoms are joined by single spaces. The
 * serialization context reaches only atoms that are XmlAtomicValue2 instances.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

/**
 * XQuery function helpers.
 */
public class StringFn {
    
    public final static String INFINITY_LITERAL = "Infinity";
    
    /**
     * The XmlTreeNode test comes first, so a node that also acts as a sequence is converted as one
     * node rather than iterated; the empty test comes next, so an empty sequence gives "" whatever
     * its kind.
     */
    public static String evaluate(XmlSequence param, 
                                  boolean legacySemantics,
                                  XmlNodeTest preserveWhiteSpace, SerializationContext context) {
        if (param instanceof XmlTreeNode) {
            return treeNodeToString((XmlTreeNode)param, legacySemantics, preserveWhiteSpace);
        }
        else if (param.isEmpty()) { // empty sequence
            return "";
        }        
        else if (param.isNodeSet()) { // node set
            return nodeSetToString(param, legacySemantics, preserveWhiteSpace);
        }
        else if (param.isAtomSet()) { // atomic values
            return atomSequenceToString(param, legacySemantics, context);
        }
        else {
            // Reached by any sequence that reports itself neither a node set nor an atom set; the
            // exception carries no message.
            throw new RuntimeException();
        }
    }
    
    public static String evaluate(XmlSequence param, 
                                  boolean legacySemantics,
                                  XmlNodeTest preserveWhiteSpace) {
    	// Passes a null context, which matters only when a legacy XmlAtomicValue2 atom is
    	// serialized.
    	return evaluate(param, legacySemantics, preserveWhiteSpace, null);
    }
    
    private static String nodeSetToString(XmlSequence param, 
                                          boolean legacySemantics,
                                          XmlNodeTest preserveWhiteSpace) {
        int size = param.size();
        if (size == 0) {
            return "";
        }
        if (1 == size) {
            // One node is converted directly, the same in both modes.
            return treeNodeToString((XmlTreeNode)param.getItem(0), legacySemantics, preserveWhiteSpace);
        }
        // Legacy mode keeps only item 0, as XPath 1.0 string() does for a node set; for nodes "ab"
        // and "cd" it gives "ab".
        if (legacySemantics) {
            // return first item
            return treeNodeToString((XmlTreeNode)param.getItem(0), legacySemantics, preserveWhiteSpace);
        }
        else {
            StringBuffer buffer = new StringBuffer();
            
            // Both branches concatenate each node's string with no separator, so "ab" and "cd"
            // give "abcd"; the whitespace test still reaches each node's string-value lookup.
            if (preserveWhiteSpace == null || preserveWhiteSpace.isNoOp()) {
                // append each item, no space seperator
                for (int i = 0; i < size; i++) {
                    buffer.append(treeNodeToString((XmlTreeNode)param.getItem(i), legacySemantics, preserveWhiteSpace));
                }
            }
            else {
                // TODO: replace whitespace based on xs:whitespace
                for (int i = 0; i < size; i++) {
                    buffer.append(treeNodeToString((XmlTreeNode)param.getItem(i), legacySemantics, preserveWhiteSpace));
                }
            }
            return buffer.toString();
        }
    }
    
    private static String treeNodeToString(XmlTreeNode node, 
                                           boolean legacySemantics,
                                           XmlNodeTest preserveWhiteSpace) {
        // The support helper applies the whitespace test and the legacy flag; any non-null result
        // is returned as is.
        String stringValue = XmlTreeNodeSupport.getStringValue(node, preserveWhiteSpace, legacySemantics);
        if (stringValue != null) return stringValue;

        // Only a null string value reaches this point: a namespace node can still map to "", and
        // every other node kind throws.
        XmlNodeKind nodeKind = node.getNodeKind();
        if (nodeKind == XmlNodeKind.NAMESPACE) {
            if (NoNamespace.isNoNamespaceURI(stringValue)) {
                return "";
            }
            else {
                throw new RuntimeException();
            }
        }
        else {
            throw new RuntimeException();
        }
    }

    private static String atomSequenceToString(XmlSequence param, 
                                               boolean legacySemantics, SerializationContext context) {
        int size = param.size();
        if (size == 0) {
            return "";
        }
        // A single atom is returned without any separator.
        if (1 == size) {
            return atomToString((XmlAtomicValue)param.getItem(0), legacySemantics, context);
        }
        else {
            StringBuffer result = new StringBuffer();
            result.append(atomToString((XmlAtomicValue)param.getItem(0), legacySemantics, context));
            // The first atom is appended before the loop, so a space goes only between atoms: "a",
            // "b", "c" give "a b c", with no space at either end.
            for (int i = 1; i < size; i++) {
                result.append(" ");
                result.append(atomToString((XmlAtomicValue)param.getItem(i), legacySemantics, context));
            }            
            return result.toString();
        }
    }

    private static String atomToString(XmlAtomicValue param, 
                                       boolean legacySemantics, SerializationContext context) {
        // XmlAtomicValue2 is tested first, so its own legacy form wins over the type tests below.
        if (legacySemantics) {
            // in legacy mode, the string rep it the same as the serialization for that type
            if (param instanceof XmlAtomicValue2) {
                return ((XmlAtomicValue2)param).getLegacySerializedForm(context);
            }
            else if (param.isUnknownType()) { 
                return param.castAsString();
            } 
            else if (param.isA(UT.BOOLEAN)) { 
                return param.castAsString();
            } 
            else if (param.isA(UT.DOUBLE)) {
                try {
                    // use XPath double formatting
                    return XPath10Serializer.getInstance().formatDouble(param.castAsDouble());
                } catch (XmlAtomicValueCastException e) {
                    // A failed cast is rethrown as an unchecked RuntimeException without a
                    // message.
                    throw new RuntimeException();
                }
            } 
            else if (param.isA(UT.FLOAT)) {
                try {
                    // use XPath float formatting
                    return XPath10Serializer.getInstance().formatFloat(param.castAsFloat());
                } catch (XmlAtomicValueCastException e) {
                    throw new RuntimeException();
                }
            } 
            else if (param.isA(UT.STRING)) {
                return param.castAsString();
            } 
            else {
                return param.castAsString();
            }
        }
        else {
            // in new mode, the string rep is the same as the string-value representation
            // of that type
            if (param.isA(UT.URI_REFERENCE)) {
                throw new UnsupportedOperationException("TODO");
            }
            else {
                // In this mode every type except URI_REFERENCE takes its plain string cast.
                return param.castAsString();
            }
        }
    }

    /**
     * Always uses XPath double formatting, whatever the caller's mode.
     */
    public static String evaluate(double param) {
        // use XPath double formatting
        return XPath10Serializer.getInstance().formatDouble(param);
    }

    public static String evaluate(boolean param) {
        // Gives the XPath boolean literals "true" and "false".
        return param ? "true" : "false";
    }
}
