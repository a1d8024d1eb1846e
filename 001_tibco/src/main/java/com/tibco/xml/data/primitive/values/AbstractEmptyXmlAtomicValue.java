/*
 * Lets an empty sequence stand where an atomic value is expected. It inherits the empty-sequence
 * and empty-typed-value answers and returns null or false for every type query. The cast methods
 * fall into three groups: string gives the zero-length string; float, double and number give NaN;
 * every other cast, boolean included, throws XmlAtomicValueCastException naming the target type.
 * castAs applies the same grouping when the target is given as an uber type.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Base class for empty sequences that behave as atomic values.
 * Casting to numeric types yields NaN, casting to string yields the
 * empty string, and most other casts fail.
 */
abstract class AbstractEmptyXmlAtomicValue extends AbstractEmptyXmlTypedValue implements XmlAtomicValue2 {
    
    /**
     * @see com.tibco.xml.data.primitive.XmlItem#getItemKind()
     */
    public XmlItemKind getItemKind() {
        // There is no item kind to report, so callers that switch on the kind must handle null.
        return null;
    }
    
    /**
     * Get this, as for every atomic value.
     * @see com.tibco.xml.data.primitive.XmlItem#getTypedValue()
     */
    public XmlTypedValue getTypedValue() {
        // Returning this keeps the value its own typed value, consistent with the inherited size
        // of 0 and isEmpty of true.
        return this;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getTypeName()
     */
    public ExpandedName getTypeName() {
        // Null, like getUberType, because an empty value has no type; callers comparing type names
        // must guard against it.
        return null;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isUnknownType()
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getUberType()
     */
    public XmlUberType getUberType() {
        return null;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isA(com.tibco.xml.data.primitive.XmlUberType)
     */
    public boolean isA(XmlUberType superType) {
        // No uber type matches, not even a general one, so every argument gives false.
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName redTypeName) {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#length()
     */
    public int length() throws UnsupportedOperationException {
        // Zero, agreeing with the inherited size; the method never actually throws despite its
        // declared clause.
        return 0;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAs(com.tibco.xml.data.primitive.XmlUberType, com.tibco.xml.data.primitive.SerializationContext)
     */
    public XmlAtomicValue castAs(XmlUberType type,
            SerializationContext context) throws XmlAtomicValueCastException {
        // Targets are compared by identity with the UT constants, so only those exact instances
        // reach the special cases. Boolean fails like castAsBoolean, double and float give their
        // NaN constants, and string gives the shared zero-length XsString. Any other type throws
        // with a name built from type.getName(). A null type passes every test and then fails with
        // a NullPointerException on that call.
        if (UT.BOOLEAN == type) {
            throw new XmlAtomicValueCastException(this, XsBoolean.NAME);
        }
        if(UT.DOUBLE == type){
            return XsDouble.NaN;
        }
        if(UT.FLOAT == type){
            return XsFloat.NaN;
        }
        if(UT.STRING == type){
            return XsString.ZERO_LENGTH;
        }
        throw new XmlAtomicValueCastException(this, ExpandedName.makeName(type.getName()));
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
     */
    public String castAsString() {
        // Empty text, so string-based callers see an empty value rather than an error, unlike the
        // boolean and integer casts.
        return "";
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBase64Binary()
     */
    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        // Both binary casts fail rather than return an empty byte array.
        throw new XmlAtomicValueCastException(this, XsBase64Binary.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsHexBinary()
     */
    public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsHexBinary.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBoolean()
     */
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        // Fails instead of returning false, so an empty value has no boolean reading through this
        // method, even though castAsString succeeds.
        throw new XmlAtomicValueCastException(this, XsBoolean.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsNumber()
     */
    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        // Number, float and double all give NaN, so arithmetic on an empty value carries NaN
        // forward instead of throwing.
        return XsDouble.NaN;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsFloat()
     */
    public float castAsFloat() throws XmlAtomicValueCastException {
        return Float.NaN;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDouble()
     */
    public double castAsDouble()throws XmlAtomicValueCastException {
        return Double.NaN;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDecimal()
     */
    public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        // Decimal and every integer-like cast below fail, because none of these types has a NaN
        // value to return.
        throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInteger()
     */
    public BigInteger castAsInteger() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsInteger.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsLong()
     */
    public long castAsLong() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsLong.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInt()
     */
    public int castAsInt() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsInt.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsShort()
     */
    public short castAsShort() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsShort.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsByte()
     */
    public byte castAsByte() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsByte.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedLong()
     */
    public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedLong.NAME);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedInt()
     */
    public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedInt.NAME);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedShort()
     */
    public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedShort.NAME);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedByte()
     */
    public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedByte.NAME);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsQName(com.tibco.xml.data.primitive.PrefixToNamespaceResolver)
     */
    public ExpandedName castAsQName(PrefixToNamespaceResolver parser)
            throws XmlAtomicValueCastException {
        // A QName cannot be built from nothing, so the resolver is never consulted and the cast
        // fails.
        throw new XmlAtomicValueCastException(this, ExpandedName.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDateTime()
     */
    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        // The date, time and duration casts all fail, each naming its own target type.
        throw new XmlAtomicValueCastException(this, XsDateTime.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsTime()
     */
    public XsTime castAsTime() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsTime.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDate()
     */
    public XsDate castAsDate() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDate.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDayTimeDuration()
     */
    public XsDayTimeDuration castAsDayTimeDuration()
            throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDayTimeDuration.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsYearMonthDuration()
     */
    public XsYearMonthDuration castAsYearMonthDuration()
            throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsYearMonthDuration.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDuration()
     */
    public XsDuration castAsDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDuration.NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue2#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj) {
        // Every comparison reports equality whatever obj is, null included, so an empty value
        // never orders before or after anything.
        return 0;
    }
}
