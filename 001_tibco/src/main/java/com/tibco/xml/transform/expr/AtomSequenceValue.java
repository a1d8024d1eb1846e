/*
 * Holds an ordered, growable list of atomic values and presents the whole list as one string-typed
 * atomic value. Atoms are added at the end with append2. Each string view (castAsString, both
 * serialized forms and the legacy form) joins the atoms' own forms in append order, using the
 * separator given to the constructor. Each view yields an empty string when no atom has been
 * appended. The required in-scope namespaces of all atoms are merged into one sequence with
 * duplicates removed.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;

import java.util.HashMap;
import java.util.Map;

class AtomSequenceValue extends AbstractXmlAtomicValue {
    /**
     * Atoms in append order, shared by every join method below, so each view reflects whatever has
     * been appended up to the moment it is called.
     */
    private final AtomSequence atoms = new AtomSequence();
    /**
     * Inserted between adjacent atoms only, never before the first or after the last; fixed by the
     * constructor.
     */
    private final String separator;

    /**
     * Appends at the end with no duplicate check, so the same atom appended twice appears twice in
     * every joined string.
     */
    public void append2(XmlAtomicValue atom) {
        atoms.append(atom);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue2#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getLegacySerializedForm(SerializationContext context)
    {
        // The buffer stays null until the first atom, which is how the loop knows not to put a
        // separator in front of it. An atom implementing XmlAtomicValue2 contributes its legacy
        // form; any other atom falls back to its ordinary serialized form. Example with separator
        // ",": atoms x, y, z give "x" then ",y" then ",z", so "x,y,z".
        StringBuffer b = null;
        for (int i=0, s=atoms.size(); i < s; ++i) {
            XmlTypedValue atom = atoms.getAtom(i);
            if ( b == null) {
                b = new StringBuffer();
                if (atom instanceof XmlAtomicValue2) {
                    b.append(((XmlAtomicValue2)atom).getLegacySerializedForm(context));
                } else {
                    b.append(atom.getSerializedForm(context));
                }
            } else {
                b.append(separator);
                if (atom instanceof XmlAtomicValue2) {
                    b.append(((XmlAtomicValue2)atom).getLegacySerializedForm(context));
                } else {
                    b.append(atom.getSerializedForm(context));
                }
            }
        }
        if ( b != null ) {
            return b.toString();
        }
        else {
            // No atom was appended, so the buffer was never created; an empty list serializes to
            // the empty string rather than null.
            return "";
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getSerializedForm(SerializationContext context)
    {
        // Same join as the legacy form but always uses each atom's plain serialized form for the
        // given context. Example with separator " ": atoms a and b give "a b".
        StringBuffer b = null;
        for (int i=0, s=atoms.size(); i < s; ++i) {
            XmlTypedValue atom = atoms.getAtom(i);
            if ( b == null) {
                b = new StringBuffer();
                b.append(atom.getSerializedForm(context));
            } else {
                b.append(separator);
                b.append(atom.getSerializedForm(context));
            }
        }
        if ( b != null ) {
            return b.toString();
        }
        else {
            return "";
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getSerializedForm(com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
     */
    public String getSerializedForm(NamespaceToPrefixResolver prefixResolver) {
        // Same join again, with each atom serialized through the prefix resolver instead of a
        // serialization context.
        StringBuffer b = null;
        for (int i=0, s=atoms.size(); i < s; ++i) {
            XmlTypedValue atom = atoms.getAtom(i);
            if ( b == null) {
                b = new StringBuffer();
                b.append(atom.getSerializedForm(prefixResolver));
            } else {
                b.append(separator);
                b.append(atom.getSerializedForm(prefixResolver));
            }
        }
        if ( b != null ) {
            return b.toString();
        }
        else {
            return "";
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        // Collects, in first-seen order, every namespace atom that any atom needs, keyed by its
        // string form. Example: if atom 1 needs p1 and p2 and atom 2 needs p2, the result is p1,
        // p2.
        AtomSequence seq = new AtomSequence();
        Map prefixesFound = new HashMap(); // string form -> atom, to drop duplicates
        for (int i=0, s=atoms.size(); i < s; ++i) {
            XmlTypedValue reqdNs = atoms.getAtom(i).getRequiredInScopeNamespaces(context);
            for (int j=0, rs=reqdNs.size(); j < rs; ++j) {
                XmlAtomicValue a = reqdNs.getAtom(j);
                String prefix = a.castAsString();
                // Only the first atom with a given string form is kept; later atoms with equal
                // text are skipped even if they are different objects.
                if ( ! prefixesFound.containsKey(prefix) ) {
                    prefixesFound.put(prefix, a);
                    seq.append(a);
                }
            }
        }
        return seq;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
     */
    public String castAsString() {
        // Joins each atom's string cast with the separator; an empty list gives "".
        StringBuffer b = null;
        for (int i=0, s=atoms.size(); i < s; ++i) {
            XmlAtomicValue atom = atoms.getAtom(i);
            if ( b == null) {
                b = new StringBuffer();
                b.append(atom.castAsString());
            } else {
                b.append(separator);
                b.append(atom.castAsString());
            }
        }
        if ( b != null ) {
            return b.toString();
        }
        else {
            return "";
        }
    }

    /**
     * The following answers are fixed and do not depend on the atoms held: no newline is reported,
     * not whitespace, string uber type, xs:string type name, no match in isEqualOrDerived for any
     * name, and unknown type.
     */
    public boolean containsNewLineChar() {
        return false;
    }

    public boolean isWhitespace() {
        return false;
    }

    public XmlUberType getUberType() {
        return UT.STRING;
    }

    public ExpandedName getTypeName() {
        return XsString.NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        return false;
    }

    public boolean isUnknownType()
    {
        return true;
    }

    public AtomSequenceValue(String separator) {
        this.separator = separator;
    }
}
