/*
 * Abstract fallback atomic value that answers every operation as an empty, untyped value would.
 * The string cast gives "", and the float, double and number casts give NaN. Every other typed
 * cast throws XmlAtomicValueCastException naming the requested type. Type queries return false or
 * null, the length is zero, every comparison reports equality, and the value acts as its own typed
 * value.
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

abstract class DefaultAtomicValue extends EmptyTypedValue implements XmlAtomicValue2 {

    public boolean isUnknownType() {
        return false;
    }

    /**
     * Returns null rather than a type constant, so callers reaching this default must handle a
     * missing type. getTypeName and getItemKind also return null.
     */
    public XmlUberType getUberType() {
        return null;
    }

    public boolean isA(XmlUberType type) {
        return false;
    }

    /**
     * Always returns zero here, even though the signature declares an unsupported-operation
     * exception.
     */
    public int length() throws UnsupportedOperationException {
        return 0;
    }

    /**
     * Handles exactly four targets specially. BOOLEAN throws, DOUBLE and FLOAT return their NaN
     * constants, and STRING returns the zero-length string. Any other target throws with an
     * ExpandedName built from the target's name. The results match the single-type cast methods
     * below, so both routes agree.
     */
    public XmlAtomicValue castAs(XmlUberType targetType, SerializationContext ctxt) throws XmlAtomicValueCastException {
        if (UT.BOOLEAN == targetType) {
            throw new XmlAtomicValueCastException(this, XsBoolean.NAME);
        } else if (UT.DOUBLE == targetType) {
            return XsDouble.NaN;
        } else if (UT.FLOAT == targetType) {
            return XsFloat.NaN;
        } else if (UT.STRING == targetType) {
            return XsString.ZERO_LENGTH;
        } else {
            throw new XmlAtomicValueCastException(this, ExpandedName.makeName(targetType.getName()));
        }
    }

    /**
     * Matches the STRING branch of castAs, which returns XsString.ZERO_LENGTH.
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
     * Returns NaN rather than throwing, in line with castAsFloat and castAsDouble. All other
     * numeric casts throw.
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

    public ExpandedName castAsQName(PrefixToNamespaceResolver resolver) throws XmlAtomicValueCastException {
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
     * Returns false for every name, so this value never counts as an instance of any named type.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        return false;
    }

    public ExpandedName getTypeName() {
        return null;
    }

    public XmlItemKind getItemKind() {
        return null;
    }

    /**
     * The value is its own typed value, which the class can return because it extends
     * EmptyTypedValue.
     */
    public XmlTypedValue getTypedValue() {
        return this;
    }

    /**
     * Every argument compares as equal, so sorting these values leaves their relative order to the
     * sort algorithm.
     */
    public int compareTo(Object o) {
        return 0;
    }
}
