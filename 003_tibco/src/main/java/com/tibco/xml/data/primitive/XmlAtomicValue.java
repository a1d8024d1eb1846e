package com.tibco.xml.data.primitive;

import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Interface that defines the Xml Atomic Value.
 */

public interface XmlAtomicValue extends XmlItem, XmlTypedValue, Comparable {
    /**
     * Returns true if this is of unknown type.
     * 
     * @return true if this is of unknown type.
     */
    boolean isUnknownType();

    /**
     * Get the type of this atomic value
     * 
     * @return The type.
     */
    XmlUberType getUberType();

    /**
     * Tells whether this value is of the given type.
     *     
     * @param type Target type.
     */
    boolean isA(XmlUberType type);

    /**
     * Get length.
     * @return The length.
     * @throws UnsupportedOperationException if this value has no length
     */
    int length() throws UnsupportedOperationException;

    /**
     * Perform cast
     * 
     * @param targetType The UberType to cast the atomic value to
     * @param context Serialization Context
     * @return New atomic value of the target type specified
     * @throws XmlAtomicValueCastException if the value cannot be cast
     */
    XmlAtomicValue castAs(XmlUberType targetType, SerializationContext context) throws XmlAtomicValueCastException;

    /**
     * Declared without a checked exception, so every atomic value must produce a string form.
     */
    String castAsString();
    /**
     * The two binary casts return raw bytes; the name only picks which lexical encoding is read or
     * written.
     */
    byte[] castAsBase64Binary() throws XmlAtomicValueCastException;
    byte[] castAsHexBinary() throws XmlAtomicValueCastException;
    boolean castAsBoolean() throws XmlAtomicValueCastException;

    /**
     * Get a Number object
     * @return a Number
     * @throws XmlAtomicValueCastException if the value cannot be cast
     */
    XsNumber castAsNumber() throws XmlAtomicValueCastException;

    /**
     * Each cast below yields the named Java or XML type, or throws XmlAtomicValueCastException
     * when the value cannot be cast to it.
     */
    float castAsFloat() throws XmlAtomicValueCastException;
    double castAsDouble() throws XmlAtomicValueCastException;
    BigDecimal castAsDecimal() throws XmlAtomicValueCastException;
    BigInteger castAsInteger() throws XmlAtomicValueCastException;
    long castAsLong() throws XmlAtomicValueCastException;
    int castAsInt() throws XmlAtomicValueCastException;
    short castAsShort() throws XmlAtomicValueCastException;
    byte castAsByte() throws XmlAtomicValueCastException;

    /**
     * Get an unsigned long.
     * @return The unsigned long this value represents.
     * @throws XmlAtomicValueCastException if the value cannot be cast
     */
    XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException;

    /**
     * Get an unsigned int.
     * @return The unsigned int this value represents.
     * @throws XmlAtomicValueCastException if the value cannot be cast
     */
    XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException;

    /**
     * Get an unsigned short.
     * @return The unsigned short this value represents.
     * @throws XmlAtomicValueCastException if the value cannot be cast
     */
    XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException;

    /**
     * Get an unsigned byte.
     * @return The unsigned byte this value represents.
     * @throws XmlAtomicValueCastException if the value cannot be cast
     */
    XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException;

    /**
     * A QName cast needs the resolver to turn a prefix in the lexical form into its namespace; the
     * other casts need no context.
     */
    ExpandedName castAsQName(PrefixToNamespaceResolver pnr) throws XmlAtomicValueCastException;
    /**
     * Date, time and duration casts return the library's own value classes rather than java.time
     * types.
     */
    XsDateTime castAsDateTime() throws XmlAtomicValueCastException;
    XsTime castAsTime() throws XmlAtomicValueCastException;
    XsDate castAsDate() throws XmlAtomicValueCastException;
    XsDayTimeDuration castAsDayTimeDuration() throws XmlAtomicValueCastException;
    XsYearMonthDuration castAsYearMonthDuration() throws XmlAtomicValueCastException;
    XsDuration castAsDuration() throws XmlAtomicValueCastException;

    /**
     * Get the name of this value's type.
     */
    ExpandedName getTypeName();

    /**
     * Tells whether this value's type is the target type or derived from it.
     */
    boolean isEqualOrDerived(ExpandedName target);
} // END: XmlAtomicValue
