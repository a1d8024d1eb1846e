/*
 * Supplies default behavior for an atomic value that carries no content. It reports no uber type,
 * no type name and no item kind, a length of 0 and an empty string form. Numeric casts to double
 * or float yield NaN. Every other cast throws XmlAtomicValueCastException naming the requested
 * type. castAs routes by uber type to the same outcomes as the specific castAsXxx methods, so both
 * paths agree: NaN for DOUBLE and FLOAT, an empty string for STRING, and a failure for everything
 * else. Subclasses override only the casts that make sense for their content.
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
 * Base atomic value without content: casts yield NaN, an empty string or fail.
 */
abstract class AbstractAtomicValue extends AbstractTypedValue implements XmlAtomicValue2
{
    public boolean isUnknownType() {
        return false;
    }
    public XmlUberType getUberType() {
        return null;
    }
    public boolean isA(XmlUberType uberType) {
        return false;
    }
    public int length() throws UnsupportedOperationException {
        return 0;
    }
    /**
     * The uber type is matched by reference (==) against the UT constants, not by equals. DOUBLE
     * and FLOAT map to the NaN singletons and STRING to the zero-length string. BOOLEAN and any
     * other type throw. A null uberType reaches uberType.getName() on the last line and fails
     * there with a NullPointerException.
     */
    public XmlAtomicValue castAs(XmlUberType uberType, SerializationContext serializationContext) throws XmlAtomicValueCastException {
        // BOOLEAN gets its own check so the exception carries XsBoolean.NAME directly, the same
        // name that castAsBoolean reports.
        if (UT.BOOLEAN == uberType) {
            throw new XmlAtomicValueCastException(this, XsBoolean.NAME);
        }
        if (UT.DOUBLE == uberType) {
            return XsDouble.NaN;
        }
        if (UT.FLOAT == uberType) {
            return XsFloat.NaN;
        }
        if (UT.STRING == uberType) {
            return XsString.ZERO_LENGTH;
        }
        // For any type without a special case, the exception's target name is built from the uber
        // type's own name.
        throw new XmlAtomicValueCastException(this, ExpandedName.makeName(uberType.getName()));
    }
    /**
     * The empty string matches castAs(UT.STRING), which returns XsString.ZERO_LENGTH.
     */
    public String castAsString() {
        return "";
    }
    public byte[] castAsBase64Binary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsBase64Binary.NAME);
    }
    public byte[] castAsHexBinary() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsHexBinary.NAME);
    }
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsBoolean.NAME);
    }
    /**
     * NaN is the defined outcome for the floating-point targets, in line with castAs(UT.DOUBLE).
     */
    public XsNumber castAsNumber() throws XmlAtomicValueCastException {
        return XsDouble.NaN;
    }
    public float castAsFloat() throws XmlAtomicValueCastException {
        return Float.NaN;
    }
    public double castAsDouble() throws XmlAtomicValueCastException {
        return Double.NaN;
    }
    /**
     * Decimal and the integral targets throw instead of returning NaN, because BigDecimal,
     * BigInteger and Java's integer primitives have no NaN value.
     */
    public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
    }
    public BigInteger castAsInteger() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsInteger.NAME);
    }
    public long castAsLong() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsLong.NAME);
    }
    public int castAsInt() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsInt.NAME);
    }
    public short castAsShort() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsShort.NAME);
    }
    public byte castAsByte() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsByte.NAME);
    }
    public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedLong.NAME);
    }
    public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedInt.NAME);
    }
    public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedShort.NAME);
    }
    public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsUnsignedByte.NAME);
    }
    public ExpandedName castAsQName(PrefixToNamespaceResolver prefixToNamespaceResolver) throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, ExpandedName.NAME);
    }
    public XsDateTime castAsDateTime() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDateTime.NAME);
    }
    public XsTime castAsTime() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsTime.NAME);
    }
    public XsDate castAsDate() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDate.NAME);
    }
    public XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDayTimeDuration.NAME);
    }
    public XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsYearMonthDuration.NAME);
    }
    public XsDuration castAsDuration() throws XmlAtomicValueCastException {
        throw new XmlAtomicValueCastException(this, XsDuration.NAME);
    }
    /**
     * Always false, which is consistent with getTypeName returning null: the value claims no
     * schema type at all.
     */
    public boolean isEqualOrDerived(ExpandedName uberType) {
        return false;
    }
    public ExpandedName getTypeName() {
        return null;
    }
    public XmlItemKind getItemKind() {
        return null;
    }
    /**
     * The value is its own typed value, so callers that unwrap an item get this same instance
     * back.
     */
    public XmlTypedValue getTypedValue() {
        return this;
    }
    public int compareTo(Object o) {
        // no ordering: all values compare as equal
        return 0;
    }

}
