/*
 * Renders a typed value as one string by converting each atom on its own and joining the pieces
 * with single spaces. Atoms typed as double or float, or derived from them, go through the XPath
 * 1.0 number formatter; all other atoms use their serialized form under the given context. An
 * empty typed value gives an empty string, never null.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

/**
 * Provides coertion routines to convert typed-values into
 * single Strings.
 */
public class CoerceToStringLegacyMode {

    /**
     * Converts an <code>XmlTypedValue</code> into an instance
     * of String, separating multiple atoms with a space.
     * @param seq The typed value to convert
     * @param cx The serialization context used for the atoms' serialized forms
     * @return The converted String value
     */
    public static String evaluate(XmlTypedValue seq, SerializationContext cx) {
        long seqSize = seq.size();
        // Size zero returns "" rather than null, so callers can append the result without a null
        // check.
        if (0 == seqSize) {
            return "";
        
        } else if (1 == seqSize) {
            return atomToLegacyString(seq.getAtom(0), cx);

        } else {
            StringBuffer seqStr = new StringBuffer();
            seqStr.append(atomToLegacyString(seq.getAtom(0), cx));
            // The separator goes before every atom after the first, so atoms "a", "b", "c" give "a
            // b c" with no leading or trailing space.
            for (int i = 1; i < seqSize; i ++) {
                seqStr.append(" ");
                seqStr.append(atomToLegacyString(seq.getAtom(i), cx));
            }
            return seqStr.toString();
        }
    }

    private static String atomToLegacyString(XmlAtomicValue atom, SerializationContext cx) {
        // Exact uber-type matches are tested first; only types that match none of them fall
        // through to the isA checks for types derived from double or float.
        XmlUberType ut = atom.getUberType(); 
        if (UT.BOOLEAN == ut) return atom.getSerializedForm(cx);
        else if (UT.STRING == ut) return atom.getSerializedForm(cx);
        else if (UT.DOUBLE == ut) {
            try {
                double d = atom.castAsDouble();
                return XPath10Serializer.getInstance().formatDouble(d);
            }
            catch (XmlAtomicValueCastException e) {
                // A cast failure on an atom already typed as double is raised as an unchecked
                // exception with no message, so evaluate declares no checked exception.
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
        else if (UT.UNKNOWN == ut) return atom.getSerializedForm(cx);
        else {
            // must be a derived type...
            if (ut.isA(UT.DOUBLE)) {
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
            else return atom.getSerializedForm(cx);
            }
    }

}
