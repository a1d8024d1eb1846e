/*
 * Models an atomic value whose text is two non-null atomic values joined end to end, left part
 * first, and rebuilds that text from both parts on every call. Text queries such as toString, the
 * serialized forms, length, whitespace and newline checks combine the answers of the two parts.
 * Every castAs method first builds the joined string through castAsString and then parses it with
 * the matching Xs parser, so a cast sees one string and never the parts' own typed values. Parse
 * failures are rethrown as XmlAtomicValueCastException with the same source, target and cause. For
 * its type, the value reports the string type name, an unknown uber type, and no match in
 * isEqualOrDerived.
 */
package com.tibco.xml.xquery.conversion;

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

/**
 * Atomic value made of two atomic values joined end to end.
 * 
 */
public class ConcatAtomicValue extends AbstractXmlAtomicValue implements XmlAtomicValue2 {
    
    /**
     * First part; its text comes first in every combined result, and the constructor guarantees it
     * is never null.
     */
    private final XmlAtomicValue left;
    
    /**
     * Second part, always appended after left; also never null once constructed.
     */
    private final XmlAtomicValue right;
    
    /**
     * Constructor
     * 
     * @param lhs
     * @param rhs
     */
    public ConcatAtomicValue(XmlAtomicValue lhs, XmlAtomicValue rhs) {
        // Rejecting null parts here is what lets every other method call left and right with no
        // null checks of its own.
        if (lhs == null) {
            throw new IllegalArgumentException(XmlAtomicValue.class.getName() + ": lhs is null.");
        }
        if (rhs == null) {
            throw new IllegalArgumentException(XmlAtomicValue.class.getName() + ": rhs is null.");
        }
        this.left = lhs;
        this.right = rhs;
    }
    
    /**
     * The string type name is reported whatever the types of the two parts are.
     */
    public ExpandedName getTypeName() {
        return XsString.NAME;
    }
    
    /**
     * Method getUberType
     * 
     * @return XmlUberType
     */
    public XmlUberType getUberType() {
        // Unknown uber type, which matches isUnknownType returning true.
        return UT.UNKNOWN;
    }
    
    /**
     * A null name is rejected before any answer is given. Every non-null name gives false,
     * including the string name that getTypeName reports.
     */
    public boolean isEqualOrDerived(ExpandedName name) {
        if (name == null) {
            throw new IllegalArgumentException(ExpandedName.class.getName() + ": name is null.");
        }
        return false;
    }
    
    /**
     * Method isUnknownType
     * 
     * @return boolean
     */
    public boolean isUnknownType() {
        return true;
    }
    
    /**
     * Method toString
     * 
     * @return String
     */
    public String toString() {
        // Joins the parts' toString results, left first; for example parts "ab" and "12" give
        // "ab12".
        return this.left.toString().concat(this.right.toString());
    }
    
    /**
     * Method getLegacySerializedForm
     * 
     * @param context
     * @return String
     */
    public String getLegacySerializedForm(SerializationContext context) {
        // Covers the four combinations of the parts: each part that implements XmlAtomicValue2
        // contributes its legacy form, and any other part falls back to getSerializedForm. Left
        // still comes before right in every branch.
        if ((this.left instanceof XmlAtomicValue2)) {
            XmlAtomicValue2 xav2L = (XmlAtomicValue2) this.left;
            if ((this.right instanceof XmlAtomicValue2)) {
                XmlAtomicValue2 xav2R = (XmlAtomicValue2) this.right;
                return xav2L.getLegacySerializedForm(context)
                        .concat(xav2R.getLegacySerializedForm(context));
                
            }
            return xav2L.getLegacySerializedForm(context).concat(
                    this.right.getSerializedForm(context));
            
        }
        // Here left is not an XmlAtomicValue2, so only right can supply a legacy form.
        if ((this.right instanceof XmlAtomicValue2)) {
            XmlAtomicValue2 xav2R = (XmlAtomicValue2) this.right;
            return this.left.getSerializedForm(context).concat(
                    xav2R.getLegacySerializedForm(context));
            
        }
        // When neither part has a legacy form, the result is the same as
        // getSerializedForm(context).
        return this.left.getSerializedForm(context).concat(this.right.getSerializedForm(context));
    }
    
    /**
     * Method getSerializedForm
     * 
     * @param context
     * @return String
     */
    public String getSerializedForm(SerializationContext context) {
        // The same context is passed to both parts, and the results are joined left then right.
        return this.left.getSerializedForm(context).concat(this.right.getSerializedForm(context));
    }
    
    /**
     * Method getRequiredInScopeNamespaces: the namespaces of both parts,
     * each namespace URI once.
     * 
     * @param context
     * @return XmlTypedValue
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        // ret keeps namespaces in first-seen order, and the map serves only as a seen-set keyed by
        // namespace URI string.
        AtomSequence ret = new AtomSequence();
        Map requiredNamespaces = new HashMap();
        
        // Left's namespaces are taken first, so they keep their positions; repeats within left are
        // dropped as well.
        XmlTypedValue cur = this.left.getRequiredInScopeNamespaces(context);
        for (int i = 0, len = cur.size(); i < len; i++) {
            XmlAtomicValue curNS = cur.getAtom(i);
            // The URI string is the dedupe key. For example, if left yields URIs [A, B] and right
            // yields [B, C], the result is [A, B, C], and B is the atom taken from left.
            String namespaceURI = curNS.castAsString();
            if (!requiredNamespaces.containsKey(namespaceURI)) {
                requiredNamespaces.put(namespaceURI, curNS);
                ret.append(curNS);
            }
        }
        
        // Right's namespaces go through the same filter, so only URIs not already seen from left
        // are appended.
        cur = this.right.getRequiredInScopeNamespaces(context);
        for (int i = 0, len = cur.size(); i < len; i++) {
            XmlAtomicValue curNS = cur.getAtom(i);
            String namespaceURI = curNS.castAsString();
            if (!requiredNamespaces.containsKey(namespaceURI)) {
                requiredNamespaces.put(namespaceURI, curNS);
                ret.append(curNS);
            }
        }
        return ret;
    }
    
    /**
     * Method containsNewLineChar
     * 
     * @return boolean
     */
    public boolean containsNewLineChar() {
        // Joining two strings cannot create or remove a newline character, so it is enough that
        // either part has one.
        return this.left.containsNewLineChar() || this.right.containsNewLineChar();
    }
    
    /**
     * Method isWhitespace
     * 
     * @return boolean
     */
    public boolean isWhitespace() {
        // Both parts must be whitespace; for example " " with "a" gives false.
        return this.left.isWhitespace() && this.right.isWhitespace();
    }
    
    /**
     * Method length
     * 
     * @return int
     */
    public int length() {
        // The length is the sum of the two parts' lengths, computed with plain int addition and no
        // overflow check.
        return this.left.length() + this.right.length();
    }
    
    /**
     * Method castAsBoolean
     * 
     * @return boolean
     * @throws XmlAtomicValueCastException
     */
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        try {
            // The parse runs on the whole joined text, so a value split as "tr" plus "ue" still
            // casts to true.
            return XsBoolean.parseBoolean(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            // Every cast below uses this same wrapping, so callers see only
            // XmlAtomicValueCastException, which keeps the parse failure's source, target and
            // cause.
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsString
     * 
     * @return String
     */
    public String castAsString() {
        // Uses each part's castAsString rather than toString, and all the casts in this class
        // start from this joined string.
        return this.left.castAsString().concat(this.right.castAsString());
    }
    
    /**
     * Method castAsBase64Binary
     * 
     * @return byte[]
     * @throws XmlAtomicValueCastException
     */
    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        try {
            // The Base64 text is decoded only after joining, so encoded characters may be split
            // across the two parts.
            return XsBase64Binary.parseBase64Binary(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsHexBinary
     * 
     * @return byte[]
     * @throws XmlAtomicValueCastException
     */
    public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
        try {
            // Hex digits from both parts are decoded together; for example "0A" plus "FF" decodes
            // as one two-byte value.
            return XsHexBinary.parseHexBinary(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsNumber
     * 
     * @return XsNumber
     * @throws XmlAtomicValueCastException
     */
    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        try {
            // Number parsing sees the joined text; for example "12" plus "3.5" parses as 123.5,
            // not as two numbers.
            return XsNumber.parseNumber(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsFloat
     * 
     * @return float
     * @throws XmlAtomicValueCastException
     */
    public float castAsFloat() throws XmlAtomicValueCastException {
        try {
            // Float parsing follows the same pattern, on the joined string.
            return XsFloat.parseFloat(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsDouble
     * 
     * @return double
     * @throws XmlAtomicValueCastException
     */
    public double castAsDouble() throws XmlAtomicValueCastException {
        try {
            // Double parsing follows the same pattern, on the joined string.
            return XsDouble.parseDouble(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsDecimal
     * 
     * @return BigDecimal
     * @throws XmlAtomicValueCastException
     */
    public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        try {
            // Decimal parsing sees the joined digits; for example "1" plus ".25" gives 1.25.
            return XsDecimal.parseDecimal(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsInteger
     * 
     * @return BigInteger
     * @throws XmlAtomicValueCastException
     */
    public BigInteger castAsInteger() throws XmlAtomicValueCastException {
        try {
            // Integer parsing sees the joined digits; for example "10" plus "0" gives 100.
            return XsInteger.parseInteger(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsLong
     * 
     * @return long
     * @throws XmlAtomicValueCastException
     */
    public long castAsLong() throws XmlAtomicValueCastException {
        try {
            // Range and format checks on the joined text are left to XsLong.parseLong, and its
            // failures are wrapped as above.
            return XsLong.parseLong(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsInt
     * 
     * @return int
     * @throws XmlAtomicValueCastException
     */
    public int castAsInt() throws XmlAtomicValueCastException {
        try {
            // For example, "1" plus "23" casts to 123.
            return XsInt.parseInt(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsShort
     * 
     * @return short
     * @throws XmlAtomicValueCastException
     */
    public short castAsShort() throws XmlAtomicValueCastException {
        try {
            // Short parsing follows the same pattern, on the joined string.
            return XsShort.parseShort(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsByte
     * 
     * @return byte
     * @throws XmlAtomicValueCastException
     */
    public byte castAsByte() throws XmlAtomicValueCastException {
        try {
            // Byte parsing follows the same pattern, on the joined string.
            return XsByte.parseByte(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsUnsignedLong
     * 
     * @return XsUnsignedLong
     * @throws XmlAtomicValueCastException
     */
    public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
        try {
            // The unsigned types are built with compile rather than a parse method, but errors are
            // still caught as XmlAtomicValueParseException.
            return XsUnsignedLong.compile(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsUnsignedInt
     * 
     * @return XsUnsignedInt
     * @throws XmlAtomicValueCastException
     */
    public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
        try {
            // XsUnsignedInt is built with compile on the joined string, with errors wrapped as
            // above.
            return XsUnsignedInt.compile(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsUnsignedShort
     * 
     * @return XsUnsignedShort
     * @throws XmlAtomicValueCastException
     */
    public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
        try {
            // XsUnsignedShort is built with compile on the joined string, with errors wrapped as
            // above.
            return XsUnsignedShort.compile(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsUnsignedByte
     * 
     * @return XsUnsignedByte
     * @throws XmlAtomicValueCastException
     */
    public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
        try {
            // XsUnsignedByte is built with compile on the joined string, with errors wrapped as
            // above.
            return XsUnsignedByte.compile(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsQName
     * 
     * @param namespaceResolver
     * @return ExpandedName
     * @throws XmlAtomicValueCastException
     */
    public ExpandedName castAsQName(PrefixToNamespaceResolver namespaceResolver)
    throws XmlAtomicValueCastException {
        try {
            // The prefix is resolved on the joined text, so the prefix and the local name may come
            // from different parts; for example "p:" plus "item" resolves p through
            // namespaceResolver.
            return ExpandedName.parseExpandedName(castAsString(), namespaceResolver);
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsDateTime
     * 
     * @return XsDateTime
     * @throws XmlAtomicValueCastException
     */
    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        try {
            // Date and time values are built with compile on the joined string; for example a date
            // part joined with a time part forms one dateTime text.
            return XsDateTime.compile(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsTime
     * 
     * @return XsTime
     * @throws XmlAtomicValueCastException
     */
    public XsTime castAsTime() throws XmlAtomicValueCastException {
        try {
            // XsTime is built with compile on the joined string, with errors wrapped as above.
            return XsTime.compile(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsDate
     * 
     * @return XsDate
     * @throws XmlAtomicValueCastException
     */
    public XsDate castAsDate() throws XmlAtomicValueCastException {
        try {
            // XsDate is built with compile on the joined string, with errors wrapped as above.
            return XsDate.compile(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsDayTimeDuration
     * 
     * @return XsDayTimeDuration
     * @throws XmlAtomicValueCastException
     */
    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
        try {
            // Uses compileDayTimeDuration rather than compile, so the joined text must fit the
            // day-time duration form.
            return XsDayTimeDuration.compileDayTimeDuration(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsYearMonthDuration
     * 
     * @return XsYearMonthDuration
     * @throws XmlAtomicValueCastException
     */
    public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
        try {
            // Uses compileYearMonthDuration, so the joined text must fit the year-month duration
            // form.
            return XsYearMonthDuration.compileYearMonthDuration(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method castAsDuration
     * 
     * @return XsDuration
     * @throws XmlAtomicValueCastException
     */
    public XsDuration castAsDuration() throws XmlAtomicValueCastException {
        try {
            // The general duration form uses plain compile.
            return XsDuration.compile(castAsString());
        } catch (XmlAtomicValueParseException pe) {
            throw new XmlAtomicValueCastException(pe.getSource(), pe.getTarget(), pe.getCause());
        }
    }
    
    /**
     * Method getSerializedForm
     * 
     * @param namespaceResolver
     * @return String
     */
    public String getSerializedForm(NamespaceToPrefixResolver namespaceResolver) {
        // This overload takes a prefix resolver instead of a SerializationContext; it builds the
        // result with a StringBuffer, still left before right.
        return new StringBuffer().append(this.left.getSerializedForm(namespaceResolver)).append(
                this.right.getSerializedForm(namespaceResolver)).toString();
    }
    
}
