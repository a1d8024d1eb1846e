/*
 * Represents one atomic value whose text is a left atomic value followed directly by a right one,
 * such as the atom formed where two typed values meet when they are joined. Both parts are fixed
 * at construction and must be non-null. Every string, serialization, length and namespace query
 * asks the left part and then the right part and combines the two answers in that order. The value
 * reports an unknown type, and each castAs method parses the combined string with the matching Xs
 * parser, turning a parse failure into a cast failure.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class BoundaryAtom extends AbstractXmlAtomicValue implements XmlAtomicValue2 {
    /**
     * Part whose text comes first in every combined result; never null once the constructor
     * returns.
     */
    private final XmlAtomicValue leftAtom;
    /**
     * Part whose text comes second in every combined result; never null once the constructor
     * returns.
     */
    private final XmlAtomicValue rightAtom;
    
    /**
     * Creates a new instance of BoundaryAtom
     */
    public BoundaryAtom( XmlAtomicValue lhs , XmlAtomicValue rhs ) {
        // Null parts are rejected here, so the later methods call into both parts without null
        // checks. The message names the XmlAtomicValue interface rather than the argument.
        if (lhs == null) {
            throw new IllegalArgumentException(XmlAtomicValue.class.getName()
                    + ": lhs is null.");
        }
        if (rhs == null) {
            throw new IllegalArgumentException(XmlAtomicValue.class.getName()
                    + ": rhs is null.");
        }
        this.leftAtom = lhs;
        this.rightAtom = rhs;
    }
            

    /**
     * The name reported is xs:string, yet getUberType and isUnknownType report an unknown type. A
     * caller that checks the name and one that checks the uber type can therefore see different
     * answers.
     */
    public ExpandedName getTypeName() {
        return XsString.NAME; 
    }

    public XmlUberType getUberType() {
        return UT.UNKNOWN;
    }

    public boolean isEqualOrDerived( ExpandedName name ) {
        // A null name is rejected before the fixed answer below is given.
        if (name == null) {
            throw new IllegalArgumentException(ExpandedName.class.getName()
                    + ": name is null.");
        }

        // No name counts as equal or derived, not even the xs:string name that getTypeName
        // returns.
        return 
            false;
    }

    public boolean isUnknownType() {
        return true;
    }
    
    public String toString() {
        // Joins the two texts with no separator: parts whose toString give "ab" and "cd" yield
        // "abcd". Nested BoundaryAtom parts expand recursively.
        return this.leftAtom.toString().concat(this.rightAtom.toString());
    }
    
    /**
     * Each part is handled on its own. A part uses its legacy form when it implements
     * XmlAtomicValue2 and its ordinary serialized form otherwise, so the four branches below cover
     * the four mixes of left and right.
     */
    public String getLegacySerializedForm(SerializationContext namespaceResolver) {
        if (this.leftAtom instanceof XmlAtomicValue2) {
            XmlAtomicValue2 l2 = (XmlAtomicValue2) this.leftAtom;
      	    if (this.rightAtom instanceof XmlAtomicValue2) {
      	    	XmlAtomicValue2 r2 = (XmlAtomicValue2)this.rightAtom;
          	    return l2.getLegacySerializedForm(namespaceResolver).concat(r2.getLegacySerializedForm(namespaceResolver));
      	    } 
      	    // Only the left part offers a legacy form here; the right part falls back to its
      	    // ordinary serialized form.
      	    return l2.getLegacySerializedForm(namespaceResolver).concat(rightAtom.getSerializedForm(namespaceResolver));
        }
  	    if (this.rightAtom instanceof XmlAtomicValue2) {
        	XmlAtomicValue2 r2 = (XmlAtomicValue2)this.rightAtom;
    	    // Only the right part offers a legacy form here; the left part falls back to its
    	    // ordinary serialized form.
    	    return this.leftAtom.getSerializedForm(namespaceResolver).concat(r2.getLegacySerializedForm(namespaceResolver));
          }
  	    // Neither part offers a legacy form, so both use the ordinary serialized form.
  	    return leftAtom.getSerializedForm(namespaceResolver).concat(rightAtom.getSerializedForm(namespaceResolver));
    }
    
    /**
     * Unlike getLegacySerializedForm, both parts always use their ordinary form here, whatever
     * interfaces they implement.
     */
    public String getSerializedForm(SerializationContext namespaceResolver) {
        return this.leftAtom.getSerializedForm(namespaceResolver).concat(
                this.rightAtom.getSerializedForm(namespaceResolver));    	
    }

    /**
     * Merges the namespaces each part needs into one sequence, with the left part's entries first.
     * An entry whose string form was already seen is dropped, so each namespace appears once, in
     * first-seen order. If the left part needs p and q and the right part needs q and r, the
     * result is p, q, r.
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext namespaceResolver) {
        AtomSequence allNs = new AtomSequence();
        // Keys are the string casts of the namespace atoms; only whether a key is present matters,
        // and it marks a namespace as already kept.
        Map prefixesAsString = new HashMap();

        XmlTypedValue lNs = this.leftAtom.getRequiredInScopeNamespaces(namespaceResolver);
        int numLns = lNs.size();
        for (int i = 0; i < numLns; i++) {
            XmlAtomicValue aNs = lNs.getAtom(i);
            String sNs = aNs.castAsString();
            // This also drops a namespace that the same part lists twice.
            if (prefixesAsString.containsKey(sNs)) {
                continue;
            }
            prefixesAsString.put(sNs, aNs);
            allNs.append(aNs);
        }

        // The right part's entries are checked against everything kept from the left part, so a
        // namespace both parts need is added only once.
        XmlTypedValue rNs =
            this.rightAtom.getRequiredInScopeNamespaces(namespaceResolver);
        int numRns = rNs.size();
        for (int i = 0; i < numRns; i++) {
            XmlAtomicValue aNs = rNs.getAtom(i);
            String sNs = aNs.castAsString();
            if (prefixesAsString.containsKey(sNs)) {
                continue;
            }
            prefixesAsString.put(sNs, aNs);
            allNs.append(aNs);
        }

        return allNs;
    }
    
    /**
     * True when either part contains a newline, since any character of the joined text comes from
     * one of the two parts.
     */
    public boolean containsNewLineChar(){
    	if (this.leftAtom.containsNewLineChar() || this.rightAtom.containsNewLineChar()){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public boolean isWhitespace(){
    	// The joined text is whitespace only when both parts are; a single non-whitespace part
    	// makes the whole value non-whitespace.
    	if (this.leftAtom.isWhitespace() && this.rightAtom.isWhitespace()){
    		return true;
    	}
    	return false;
    }
    
    public int length(){
    	// Sum of the two part lengths, worked out without building the joined string.
    	return this.leftAtom.length() + this.rightAtom.length();
    }



    /**
     * Every castAs method below follows one pattern. It builds the joined string through
     * castAsString, parses it with the target type's parser, and rethrows a parse failure as a
     * cast failure with the same source, target and cause. For example, parts "tr" and "ue" give
     * "true", so this returns true.
     */
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        try {
            return XsBoolean.parseBoolean(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    /**
     * The joined lexical form used by every cast below: the left part's string comes first, and
     * nested BoundaryAtom parts expand recursively.
     */
    public String castAsString() {
        return this.leftAtom.castAsString().concat(this.rightAtom.castAsString());
    }

    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        try {
            return XsBase64Binary.parseBase64Binary(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
        try {
            return XsHexBinary.parseHexBinary(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        try {
            return XsNumber.parseNumber(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public float castAsFloat() throws XmlAtomicValueCastException {
        try {
            return XsFloat.parseFloat(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public double castAsDouble() throws XmlAtomicValueCastException {
        try {
            return XsDouble.parseDouble(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        try {
            return XsDecimal.parseDecimal(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public BigInteger castAsInteger() throws XmlAtomicValueCastException {
        try {
            return XsInteger.parseInteger(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    /**
     * The parser sees only the joined string, so two parts that each fit in a long can still fail
     * here once they are concatenated.
     */
    public long castAsLong() throws XmlAtomicValueCastException {
        try {
            return XsLong.parseLong(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    /**
     * The parts are concatenated, not added: parts "12" and "34" give "1234", so the result is
     * 1234, not 46.
     */
    public int castAsInt() throws XmlAtomicValueCastException {
        try {
            return XsInt.parseInt(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public short castAsShort() throws XmlAtomicValueCastException {
        try {
            return XsShort.parseShort(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public byte castAsByte() throws XmlAtomicValueCastException {
        try {
            return XsByte.parseByte(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedLong.compile(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedInt.compile(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedShort.compile(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
        try {
            return XsUnsignedByte.compile(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    /**
     * The resolver goes to the name parser together with the joined string; the parts contribute
     * no namespace context of their own.
     */
    public ExpandedName castAsQName( PrefixToNamespaceResolver namespaceResolver 
            ) throws XmlAtomicValueCastException {
        try {
            return ExpandedName.parseExpandedName(this.castAsString(),
                    namespaceResolver);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        try {
            return XsDateTime.compile(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsTime castAsTime() throws XmlAtomicValueCastException {
        try {
            return XsTime.compile(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsDate castAsDate() throws XmlAtomicValueCastException {
        try {
            return XsDate.compile(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
        try {
            return XsDayTimeDuration.compileDayTimeDuration(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
        try {
            return XsYearMonthDuration.compileYearMonthDuration(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    public XsDuration castAsDuration() throws XmlAtomicValueCastException {
        try {
            return XsDuration.compile(this.castAsString());
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(),
                    e.getTarget(), e.getCause());
        }
    }

    /**
     * Uses the same left-then-right joining as the SerializationContext overload, but takes a
     * plain namespace-to-prefix resolver and joins with + instead of concat.
     */
    public String getSerializedForm(NamespaceToPrefixResolver namespaceResolver) {
        return this.leftAtom.getSerializedForm(namespaceResolver) +
                this.rightAtom.getSerializedForm(namespaceResolver);    	
    }

}
