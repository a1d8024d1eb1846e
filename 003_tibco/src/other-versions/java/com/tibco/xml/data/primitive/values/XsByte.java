/*
 * Represents the XML Schema byte type as an immutable signed 8-bit value that also takes part in
 * XsNumber arithmetic. Parsing delegates range checking to Byte.parseByte and reports failures as
 * schema parse or cast exceptions. Binary operations follow one pattern: if the other operand has
 * the same uber type, the work is done in int or decimal arithmetic and usually returned as a
 * wider type. Otherwise this value is cast to the other operand's uber type and the operation is
 * delegated to that type. isEqualOrDerived reports the derivation chain through short, int, long
 * and integer up to decimal.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Implement XSD Atomic DataType byte.
 */
public class XsByte extends XsNumber implements XmlAtomicValueSigned {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","byte");

    public static final XsByte MAX_VALUE = new XsByte(Byte.MAX_VALUE);
    public static final XsByte MIN_VALUE = new XsByte(Byte.MIN_VALUE);
    
    private final byte byteValue;

    /** Parses the lexical form of this atomic type */
    public static byte parseByte(String source) throws XmlAtomicValueParseException {
        try {
            // Byte.parseByte rejects values outside -128..127, so "200" becomes a parse exception
            // rather than a wrapped byte.
            return Byte.parseByte(trim(source));
        }
        catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(source, NAME);
        }
    }

    /** Parses the lexical form of this atomic type */
    public XsByte(String source) throws XmlAtomicValueCastException {
        try {
            this.byteValue = parseByte(source);
        }
        catch (XmlAtomicValueParseException e) {
            // Turns a parse failure into a cast failure, keeping the source, target type and
            // cause.
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(),e.getCause());
        }
    }

    /** Compile time overflow range check */
    public static XsByte compile(String source) throws XmlAtomicValueParseException {
        // Out-of-range or malformed text surfaces here as a parse exception.
        return new XsByte(parseByte(source));
    }
    
    public XsByte(byte byteValue) {
        this.byteValue = byteValue;
    }

    public XsByte(Byte byteValue) {
        this.byteValue = byteValue.byteValue();
    }
    
    public XmlUberType getUberType() {
        return UT.BYTE;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        // Returns true for byte itself and for each ancestor in the chain short, int, long,
        // integer and decimal; any other name, including unsignedByte, gives false.
        if (typeName.equals(NAME)) {
            return true;
        }
        if (typeName.equals(XsShort.NAME)) {
            return true;
        }
        if (typeName.equals(XsInt.NAME)) {
            return true;
        }
        if (typeName.equals(XsLong.NAME)) {
            return true;
        }
        if (typeName.equals(XsInteger.NAME)) {
            return true;
        }
        if (typeName.equals(XsDecimal.NAME)) {
            return true;
        }
        return false;
    }
    
    public boolean isUnknownType() {
        return false;
    }



    public XmlNumber floor()
    {
        return this;
    }
    
    public XmlOperandSum sum(XmlOperandSum that) throws XmlAtomicValueCastException
    {
        // Both bytes are widened to int before adding and the result is an XsInt, so 100 + 100
        // yields 200 instead of overflowing a byte.
        if (that.isA(getUberType())) {
            return new XsInt(byteValue + that.castAsByte());
        }
        else {
            // A different operand type is handled by casting this value to that type and
            // delegating the sum to it.
            return castAs(that.getUberType(),null).castAsNumber().sum(that);
        }
    }
    public XmlOperandSum divide(int by)
    {
        if (1 == by) {
            return this;
        }
        // Java native rounds by reducing absolute magnitude.
        return new XsByte((byte)(byteValue/by));
    }
    
    public XsNumber add(XsNumber addend) 
    {
        if (addend.isA(getUberType())) {
            try {
                // The result is widened to XsInt, as in sum; cast failures are rethrown as
                // unchecked RuntimeWrapException in every arithmetic method here.
                return new XsInt(byteValue + addend.castAsByte());
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
        else {
            try {
                return castAs(addend.getUberType(),null).castAsNumber().add(addend);
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
    }
    public XsNumber subtract(XsNumber suptrahend) 
    {
        if (suptrahend.isA(getUberType())) {
            try {
                return new XsInt(byteValue - suptrahend.castAsByte());
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
        else {
            try {
                return castAs(suptrahend.getUberType(),null).castAsNumber().subtract(suptrahend);
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
    }   
    public XsNumber multiply(XsNumber multiplier) 
    {
        if (multiplier.isA(getUberType())) {
            try {
                // The largest byte product is -128 * -128 = 16384, which always fits the int
                // result.
                return new XsInt(byteValue * multiplier.castAsByte());
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
        else {
            try {
                return castAs(multiplier.getUberType(),null).castAsNumber().multiply(multiplier);
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
    }
    public XsNumber divide(XsNumber divisor, int precision, int round)
    {
        
        if (divisor.isA(getUberType())) {
            try {
                // The quotient is a decimal to precision and round: 7 / 2 gives 3.5. A zero
                // divisor throws ArithmeticException.
                return new XsDecimal(castAsDecimal().divide(divisor.castAsDecimal(), precision, round));
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
        else {
            try {
                return castAs(divisor.getUberType(),null).castAsNumber().divide(divisor,precision,round);
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
    }
    
    public XsNumber mod(XsNumber divisor)
    {
        if (divisor.isA(getUberType())) {
            try {
                // The Java remainder takes the sign of the dividend, so -7 mod 3 gives -1. A zero
                // divisor throws ArithmeticException.
                return new XsInt(byteValue % divisor.castAsByte());
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
        else {
            try {
                return castAs(divisor.getUberType(),null).castAsNumber().mod(divisor);
            }
            catch (XmlAtomicValueCastException cex) {
                throw new RuntimeWrapException(cex);
            }
        }
    }
    
    public XsNumber negate() {
        // Widening before negation lets -(-128) produce 128 as an XsInt.
        return new XsInt(-(int)byteValue);
    }

    public boolean isNaN() {
        return false;
    }
    
    public String getLegacySerializedForm(SerializationContext context) {
        return Byte.toString(byteValue);
    }

    public String castAsString() {
        return Byte.toString(byteValue);
    }

    public boolean castAsBoolean() {
        return (byteValue != 0) ? true : false;
    }

    public float castAsFloat() {
        return byteValue;
    }

    public double castAsDouble() {
        return byteValue;
    }

    public BigDecimal castAsDecimal() {
        // A byte converts to double and then to BigDecimal exactly, so castAsInteger below
        // recovers the same whole number.
        return new BigDecimal(castAsDouble());
    }
    
    public BigInteger castAsInteger() {
        return castAsDecimal().toBigInteger();
    }
    
    public long castAsLong() {
        return byteValue;
    }
    
    public int castAsInt() {
        return byteValue;
    }
    
    public short castAsShort() {
        return byteValue;
    }
    
    public byte castAsByte() {
        return byteValue;
    }
	
	public XsUnsignedLong castAsUnsignedLong()
    {
        return new XsUnsignedLong(byteValue);
    }    
    
    public XsUnsignedInt castAsUnsignedInt()
    {
        return new XsUnsignedInt(byteValue);
    }
    
    public XsUnsignedShort castAsUnsignedShort()
    {
        return new XsUnsignedShort(byteValue);
    }
    
    public XsUnsignedByte castAsUnsignedByte()
    {
        return new XsUnsignedByte(byteValue);
    }
    
    public int hashCode() {
        // The value is widened to int, so equal bytes always share a hash.
        return byteValue;
    }
    public XmlAtomicValue abs()
    {
    	// Non-negative values return this instance unchanged. Negative ones are widened to an
    	// XsInt, so abs of -128 is 128.
    	if (byteValue >= 0) {
    		return this;
    	}
    	else {
    		return new XsInt(-(int)this.byteValue);
    	}  
    }
    public int signum()
    {
        if (byteValue > 0) {
            return 1;
        }
        else if (byteValue < 0) {
            return -1;
        }
        return 0;
    }
}
