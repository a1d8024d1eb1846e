package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Wrapper implementation of XML Schema type "float". Internal representation is floating point.
 *
 */
public class XsFloat extends XsNumber implements XmlAtomicValue3, XmlAtomicValueSigned
{
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","float");

    // Helpful constants
    public static final XsFloat ONE = new XsFloat(1);
    public static final XsFloat ZERO = new XsFloat(0);
    public static final XsFloat NaN = new XsFloat(Float.NaN);
    public static final XsFloat POSITIVE_INFINITY = new XsFloat(Float.POSITIVE_INFINITY);
    public static final XsFloat NEGATIVE_INFINITY = new XsFloat(Float.NEGATIVE_INFINITY);
    public static final XsFloat MAX_VALUE = new XsFloat(Float.MAX_VALUE);
    /**
     * This is the smallest positive float, not the most negative one.
     */
    public static final XsFloat MIN_VALUE = new XsFloat(Float.MIN_VALUE);
    
    /**
     * The actual value, held as a float.
     */
    protected final float m_value;
    
    /**
     * Override of the XmlAtomicValueCast.getUberType. Returns the specific {@link XmlUberType} 
     * for this instance.
     *
     * @return {@link UT#FLOAT} for this instance.
     */
    public XmlUberType getUberType()
    {
        return UT.FLOAT;
    }    

    /**
     * Override of the XmlAtomicValueCast.getTypeName. Returns the specific Atomic type QName
     * for this instance.
     *
     * @return {@link #NAME} for this instance.
     */
    public ExpandedName getTypeName()
    {
        return NAME;
    }
    
    /**
     * Override of the XmlAtomicValueCast.isEqualOrDerived. Checks if the value is equal to
     * or derived from the given QName, so that given the context of the data read into an
     * instance of this standard wrapper, you know what to do with it.
     *
     * @param name Expanded Name to compare instance with.
     * @return true if the value is equal to the given type, false otherwise.
     */
    public boolean isEqualOrDerived(ExpandedName name)
    {
        // Only the exact float type name matches. A null name throws NullPointerException.
        if (name.equals(NAME))
        {
            return true;
        }
        else 
        {
            return false;
        }
    }
    

    /**
     * Override of the XmlAtomicValueCast.isUnknownType. This instance will never be unknown.
     *
     * @return <code>false</code> always.
     */
    public boolean isUnknownType()
    {
        return false;
    }
    
    // -----------------------------------------------------
    // Static methods
    // -----------------------------------------------------
    
    /**
     * Parse a string to a float. NaN, -INF, and INF are supported, but -NaN is NOT.
     * 
     * @param value string to parse
     * @return the float value
     * @throws XmlAtomicValueParseException if it failed to parse the string.
     */
    public static float parseFloat(String value)
        throws XmlAtomicValueParseException
    {
        value = trim(value);
        
        try {
            if (value.equals("NaN")) {
                return Float.NaN;
            }
            if (value.equals("INF")) {
                return Float.POSITIVE_INFINITY;
            }
            if (value.equals("-INF")) {
                return Float.NEGATIVE_INFINITY;
            }
            // Literal "INF" is not accepted by Float.parseFloat, so the checks above must come
            // first. Any other text that parses to an infinity, such as "1e39" or "Infinity", is
            // rejected as out of range.
            float returnValue = Float.parseFloat(value);
            if (Float.isInfinite(returnValue)) {
                throw new XmlAtomicValueParseException(value, NAME,
                        new Exception("out of range"));
            }
            return returnValue;
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(value, NAME);
        }
    }

    public static XsFloat compile(String value)
        throws XmlAtomicValueParseException
    {
        value = trim(value);
        
        try {
            if (value.equals("NaN")) {
                return NaN;
            }
            if (value.equals("INF")) {
                return POSITIVE_INFINITY;
            }
            if (value.equals("-INF")) {
                return NEGATIVE_INFINITY;
            }
            // Same rule as parseFloat: only the literal tokens yield infinities. Those tokens and
            // "NaN" return the shared constants instead of new instances.
            float returnValue = Float.parseFloat(value);
            if (Float.isInfinite(returnValue)) {
                throw new XmlAtomicValueParseException(value, NAME,
                        new Exception("out of range"));
            }
            return (new XsFloat(returnValue));
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(value, NAME);
        }
    }
    
    public static String canonicalForm(float value) {
        if (value == Float.POSITIVE_INFINITY) {
            return "INF";
        }
        
        if (value == Float.NEGATIVE_INFINITY) {
            return "-INF";
        }

        if (Float.isNaN(value)) {
            return "NaN";
        }
        
        // Both +0 and -0 compare equal to 0 here, so negative zero is written as "0.0E0" with no
        // sign.
        if (value == 0) {
            return "0.0E0";
        }
        
        // Float.toString uses E notation only for magnitudes outside roughly 1e-3 to 1e7. Both the
        // plain and the exponent shapes are handled below.
        String floatStr = Float.toString(value);
        
        // in case the string passed in has the leading '-'
        boolean minus = false;
        // The sign is removed so the normalizing loops work on a positive magnitude, where
        // comparing with one and ten is meaningful. It is re-added when the result is built.
        if (floatStr.charAt(0) == '-') {
          minus = true;
          floatStr = floatStr.substring(1);
        }
        
        // get exponent
        int e = floatStr.indexOf('E');
        int exponent = 0;
        BigDecimal bd = null;

        //no 'E' found
        if (e < 0) {
            bd = new BigDecimal(floatStr);
        } else {
          // copy bd without exponent
          bd = new BigDecimal(floatStr.substring(0, e));
          // get exponent
          exponent = Integer.parseInt(floatStr.substring(e + 1));
        }

        //does not do the conversion for 0.0
        if (bd.compareTo(DECIMAL_ZERO) != 0) {
            // fix exponent
            while (bd.compareTo(DECIMAL_ONE) < 0) {
                bd = bd.movePointRight(1);
                exponent--;
            }
            while (bd.compareTo(DECIMAL_TEN) >= 0) {
                bd = bd.movePointLeft(1);
                exponent++;
            }
        }
        
        StringBuffer sb = new StringBuffer();
        // bring back '-' if there was one
        if (minus) {
            sb.append('-');
        }

        sb.append(XsDecimal.canonicalForm(bd));
        sb.append('E');
        sb.append(exponent);

        return sb.toString();
    }

    public XmlNumber floor() {
        // NaN and the infinities are their own floor. For finite values, -0.5 floors to -1.0.
        if (Float.isNaN(m_value)) {
            return this;
        }
        if (Float.isInfinite(m_value)) {
            return this;
        }
        return new XsFloat((float)Math.floor(m_value));
    }
    
    @Override
    public XmlOperandSum sum(XmlOperandSum other) throws XmlAtomicValueCastException {
        // A float or decimal operand is combined in float arithmetic. Otherwise this value is cast
        // to the other operand's type and that type's operation produces the result.
        if (other.isA(UT.FLOAT)||other.isA(UT.DECIMAL)) {
            return new XsFloat(m_value+other.castAsFloat());
        } else {
            XmlAtomicValue otherFloat = castAs(other.getUberType(), null);
            return otherFloat.castAsNumber().sum(other);
        }
    }

    @Override
    public XmlOperandSum divide(int divisor) {
        if (1 == divisor) {
            return this;
        }
        
        if (Float.isNaN(m_value)) {
            return this;
        }
        
        if (Float.isInfinite(m_value)) {
            // The sign of an infinite quotient follows the sign of the divisor.
            return (divisor > 0) ? this : negate();
        }
        
        // A zero divisor does not throw. Float division yields an infinity, or NaN for zero
        // divided by zero.
        return new XsFloat(m_value / divisor);
    }
    
    // Implementation and override methods of XsNumber abstract class ---
    @Override
    public XsNumber add(XsNumber other)
    {
        if (other.isA(UT.FLOAT)||other.isA(UT.DECIMAL)) {
            return new XsFloat(m_value+other.castAsFloat());
        } 
        else {
            try {
                XmlAtomicValue otherFloat = castAs(other.getUberType(), null);
                return otherFloat.castAsNumber().add(other);
            }
            catch(XmlAtomicValueCastException e)
            {
                // The arithmetic methods declare no checked exception, so a failed cast is
                // rethrown unchecked.
                throw new RuntimeException(); 
            }

        }
    }
    
    @Override
    public XsNumber subtract(XsNumber other)
    {
        if (other.isA(UT.FLOAT)||other.isA(UT.DECIMAL)) {
            return new XsFloat(m_value-other.castAsFloat());
        } 
        else {
            try {
                XmlAtomicValue otherFloat = castAs(other.getUberType(), null);
                return otherFloat.castAsNumber().subtract(other);
            }
            catch(XmlAtomicValueCastException e)
            {
                throw new RuntimeException(); 
            }

        }
    }
    
    @Override
    public XsNumber multiply(XsNumber other)
    {
        if (other.isA(UT.FLOAT)||other.isA(UT.DECIMAL)) {
            return new XsFloat(m_value*other.castAsFloat());
        } 
        else {
            try {
                XmlAtomicValue otherFloat = castAs(other.getUberType(), null);
                return otherFloat.castAsNumber().multiply(other);
            }
            catch(XmlAtomicValueCastException e)
            {
                throw new RuntimeException(); 
            }

        }
    }
    
    @Override
    public XsNumber divide(XsNumber other, int precision, int roundingMode)
    {
        if (other.isA(UT.FLOAT)||other.isA(UT.DECIMAL)) {
            // precision and roundingMode are used only on the delegated path. Float division by
            // zero gives an infinity or NaN instead of throwing.
            return new XsFloat(m_value/other.castAsFloat());
        } 
        else {
            try {
                XmlAtomicValue otherFloat = castAs(other.getUberType(), null);
                return otherFloat.castAsNumber().divide(other, precision, roundingMode);
            }
            catch(XmlAtomicValueCastException e)
            {
                throw new RuntimeException(); 
            }

        }
    }
    
    @Override
    public XsNumber mod(XsNumber other)
    {
        if (other.isA(UT.FLOAT)||other.isA(UT.DECIMAL)) {
            // Java float remainder takes the sign of the dividend, so -5.5 mod 2 gives -1.5.
            return new XsFloat(m_value%other.castAsFloat());
        } 
        else {
            try {
                XmlAtomicValue otherFloat = castAs(other.getUberType(), null);
                return otherFloat.castAsNumber().mod(other);
            }
            catch(XmlAtomicValueCastException e)
            {
                throw new RuntimeException(); 
            }

        }
    }
    
    @Override
    public XsNumber negate()
    {
        return new XsFloat(-m_value);
    }

    /**
     * Public method to get this instance specific isNan. Returns true if it is a
     * NaN value, otherwise, false.
     *
     * @return <code>true</code> if the value is NaN, otherwise <code>false</code>
     */
    public boolean isNaN()
    {
        return Float.isNaN(m_value);
    }    

    // Serialization Methods ----------------------------------------
    /**
     * Override of the XmlAtomicValue getSerializedForm. Get the serialized form of the value.
     *
     * @return the serialized value as per XMLSchema standard.
     */
    public String getSerializedForm(SerializationContext ctx) {
        return canonicalForm(m_value);
    }

    /**
     * Override of the XmlAtomicValue getLegacySerializedForm. Get the serialized form of the
     * value as per legacy Engine standard.
     *
     * @return the serialized value as per Engine standard.
     */
    public String getLegacySerializedForm(SerializationContext ctx)
    {
        if (Float.isNaN(m_value)) {
            return "NaN";
        }
        else if (Float.isInfinite(m_value)) {
            return m_value > 0.0f ? "Infinity" : "-Infinity";
        }

        // The int cast saturates, so 1.0E10 becomes Integer.MAX_VALUE, fails the equality test and
        // falls through to Float.toString. Whole values within int range print as integers, so 3.0
        // gives "3".
        int tmpInt = (int)m_value;
        if (m_value == tmpInt) {
            return Integer.toString(tmpInt);
        }
        else {
            return XsNumber.compressNumberString(Float.toString(m_value));
        }
    }   
    
  // Cast Methods ----------------------------------------
    /**
     * Override of the XmlAtomicValue castAsString. Casts this object value as a String.
     *
     * @return the value of this object as a String
     */
    public String castAsString() {
        return canonicalForm(m_value);
    }
    
    /**
     * Override of the XmlAtomicValue castAsBoolean. Casts this object value as a boolean.
     *
     * @return the value of this object as a boolean
     */
    public boolean castAsBoolean()
    {
        // NaN is false, while both infinities are true.
        if(Float.isNaN(m_value))
        {
            return false;
        }
        if(Float.isInfinite(m_value))
        {
            return true;
        }
    
        // Zero of either sign is false.
        return m_value != 0;
    }    

    /**
     * {@inheritDoc}
     */
    public float castAsFloat()
    {
        return m_value;
    }
    
    /**
     * {@inheritDoc}
     */
    public double castAsDouble()
    {
        // Widening is exact, so 0.1f reads as 0.10000000149011612.
        return m_value;
    }
    
    /**
     * {@inheritDoc}
     */
    public BigDecimal castAsDecimal()
    {
        // The exact binary value of the float is kept, so 0.1f becomes
        // 0.100000001490116119384765625. NaN or an infinity makes the BigDecimal constructor throw
        // NumberFormatException, and so every integer cast below throws too.
        return new BigDecimal(castAsDouble());
    }
    
    /**
     * {@inheritDoc}
     */
    public BigInteger castAsInteger()
    {
        // Truncates toward zero, so -2.7 gives -2.
        return castAsDecimal().toBigInteger();
    }
    
    /**
     * {@inheritDoc}
     */
    public long castAsLong()
    {
        return castAsInteger().longValue();
    }
    
    /**
     * {@inheritDoc}
     */
    public int castAsInt()
    {
        // Out-of-range values keep only the low-order bits instead of saturating. For example,
        // 3.0E9 gives -1294967296.
        return castAsInteger().intValue();
    }
    
    /**
     * {@inheritDoc}
     */
    public short castAsShort()
    {
        return castAsInteger().shortValue();
    }
    
    /**
     * {@inheritDoc}
     */
    public byte castAsByte()
    {
        return castAsInteger().byteValue();
    }  
    
    /**
     * {@inheritDoc}
     */
    public XsUnsignedLong castAsUnsignedLong()
    {
        return new XsUnsignedLong(castAsInteger());
    }
    
    /**
     * {@inheritDoc}
     */
    public XsUnsignedInt castAsUnsignedInt()
    {
        return new XsUnsignedInt(castAsLong());
    }
    
    /**
     * {@inheritDoc}
     */
    public XsUnsignedShort castAsUnsignedShort()
    {
        return new XsUnsignedShort(castAsInteger().min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
    }
    
    /**
     * {@inheritDoc}
     */
    public XsUnsignedByte castAsUnsignedByte()
    {
        return new XsUnsignedByte(castAsInteger().min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue());
    }

    /**
     * @return hash code for instances of this class.
     */
    public int hashCode()
    {
        // make +0 and -0 equal
        if (m_value == 0) {
            // Keeps the hash consistent for values that compare equal as floats.
            return 0;
        }
        else {
            // floatToIntBits maps every NaN to one bit pattern, so all NaN values share a hash
            // code.
            return Float.floatToIntBits(m_value);
        }
    }
    
    public XmlAtomicValue abs() {
        if (m_value == POSITIVE_INFINITY.castAsFloat()) {
            return this;
        }
        if (m_value == NEGATIVE_INFINITY.castAsFloat()) {
            // Returns the shared constant, not a new instance.
            return POSITIVE_INFINITY;
        }
        if (Float.isNaN(m_value)) {
            return this;
        }
        if (m_value >= 0) {
            return this;
        }
        return new XsFloat(-m_value);
    }

    public int signum() {
        if (m_value == POSITIVE_INFINITY.castAsFloat()) {
            return 1;
        }
        if (m_value == NEGATIVE_INFINITY.castAsFloat()) {
            return -1;
        }
        if (Float.isNaN(m_value)) {
            // NaN has no sign and reports 0.
            return 0;
        }
        if (m_value == 0) {
            return 0;
        }
        else {
            return (m_value>0)?1:-1;
        }
    }

    
    /**
     * Constructor that builds an XsFloat instance from a String representation
     *
     * @param value String representation of the XsFloat.
     * @throws XmlAtomicValueCastException if the string cannot be cast to XsFloat.
     */
    public XsFloat(String value)
        throws XmlAtomicValueCastException
    {
        try {
            m_value = parseFloat(value);
        }
        catch (XmlAtomicValueParseException e) {
            // Keeps the source text, target type and cause of the parse failure.
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }    

    
    /**
     * Constructor that builds an XsFloat instance from a float value.
     *
     * @param value
     */
    public XsFloat(float value)
    {
        m_value = value;
    }
    
    /**
     * Constructor that builds an XsFloat instance from a Float object. Throws a
     * NullPointerException if passed null.
     *
     * @param obj the Float object
     * @throws NullPointerException
     */
    public XsFloat(Float obj)
    {
        m_value = obj.floatValue();
    }
    
    
}
