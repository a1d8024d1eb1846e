/*
 * Holds one Java int as an XML Schema int value and implements the XsNumber arithmetic over it.
 * Each binary operation first asks whether the other operand isA this type's uber type. If it is,
 * the work is done on plain int values and wrapped in a new XsInt. Otherwise this value is
 * converted to the other operand's uber type with castAs, and the same operation is handed to that
 * number. The castAs methods widen or narrow the stored int to the requested Java or schema type.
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
 * An implementation of the XML schema int atomic type.

 */
public class XsInt
    extends XsNumber
    implements XmlAtomicValueSigned
{
    //
    // Instance constants:
    //

	public static final XsInt          ONE       = new XsInt(  1);
    public static final XsInt          ZERO      = new XsInt(  0);
    public static final XsInt          MINUS_ONE = new XsInt( -1);

    /**
     * Bounds that truncate compares against to clamp wider numbers into the int range.
     */
    public static final XsInt          MAX_VALUE = new XsInt(Integer.MAX_VALUE);
    public static final XsInt          MIN_VALUE = new XsInt(Integer.MIN_VALUE);

    public static final ExpandedName NAME      = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","int"); //$NON-NLS-1$ //$NON-NLS-2$

    //
    // Instance creation:
    //

    /**
     * Parse this XML schema atomic value from its XPath 2.0 lexical form.
     *
     * @param text the canonical lexical form of the value, not null.
     * @return the parsed value.
     * @throws XmlAtomicValueParseException if text is not a valid lexical form.
     */
    public static int parseInt(final String text) throws XmlAtomicValueParseException {
    	try{
	    	// The text is trimmed first, then read by Integer.parseInt. Input such as "12a" or
	    	// "3000000000" throws NumberFormatException, which is rewrapped below with the
	    	// original untrimmed text and this type's name.
	    	return java.lang.Integer.parseInt( trim( text ) );
    	}catch(java.lang.NumberFormatException e){
            // pass it on... as a convenience
            throw new XmlAtomicValueParseException(text,NAME,e);
    	}
    }

	/**
	 * As per the constructor.
	 */
    public static XsInt compile(final String rawValue) throws XmlAtomicValueParseException {
        return new XsInt(parseInt(rawValue));
    }

    public XmlUberType getUberType()
    {
        return UT.INT;
    }

    public ExpandedName getTypeName() { return NAME; }

    /**
     * Follows the XML Schema chain in which int derives from long, long from integer, and integer
     * from decimal, so any of those four names matches. Names such as short or byte do not.
     */
    public boolean isEqualOrDerived(final ExpandedName typeName)
    {
        if (typeName.equals(NAME))
            return true;
        if (typeName.equals(XsLong.NAME))
            return true;
        if (typeName.equals(XsInteger.NAME))
            return true;
        if (typeName.equals(XsDecimal.NAME))
            return true;
        return false;
    }

	public boolean isUnknownType() {
		return false;
	}
    //-----------------------------------------------------------------------
    // XsNumber interface:

    public XmlNumber            floor                   (             ) { return this; }
    /**
     * Unlike add, which wraps cast failures in RuntimeWrapException, sum lets
     * XmlAtomicValueCastException reach the caller.
     */
    public XmlOperandSum        sum                     (XmlOperandSum other) throws XmlAtomicValueCastException {
    	if ( other.isA( this.getUberType() ) )
            return new XsInt( this.value + other.castAsInt() );
        return castAs( other.getUberType(), null ).castAsNumber().sum(other);
    }
    public XmlOperandSum       divide                     (int arg)                      {
    	// Dividing by 1 returns this instance unchanged. Otherwise Java int division truncates
    	// toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3, and an arg of 0 raises
    	// ArithmeticException.
    	if ( 1 == arg ) return this;
    	return new XsInt( this.value / arg ); }

	/**
	 * Check first for a common subtype between this and arg, then do
	 * the operation with that.
	 */
  	public XsNumber add(final XsNumber arg){
    	if ( arg.isA( this.getUberType() ) ){
    		try { return new XsInt( this.value + arg.castAsInt() ); }
    		catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    	}
        try { return castAs( arg.getUberType(), null ).castAsNumber().add(arg); }
        catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    }
    
    public XsNumber subtract(final XsNumber arg){
    	if ( arg.isA( this.getUberType() ) ){
    		try {
    	        return new XsInt( this.value - arg.castAsInt() );
    		}
    		catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    	}
        // The delegated call runs on the converted copy of this value, so the operand order this -
        // arg is kept.
        try { return castAs( arg.getUberType(), null ).castAsNumber().subtract(arg); }
        catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    }
    
    public XsNumber multiply(final XsNumber arg ){
    	// This if has no braces, so the try below is its whole body, and the castAs line runs only
    	// when arg is not of this type.
    	if ( arg.isA( this.getUberType() ) )
    		try { return new XsInt( this.value * arg.castAsInt() ); }
    		catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
        try { return castAs( arg.getUberType(), null ).castAsNumber().multiply(arg); }
        catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    }
    
    /**
     * channelID and promotionLevel are passed on only when the work is delegated. The int path
     * ignores them and truncates toward zero.
     */
    public XsNumber divide(final XsNumber arg, final int channelID, final int promotionLevel ){
    	if ( arg.isA( this.getUberType() ) ){
            try { return new XsInt( this.value / arg.castAsInt() ); }
            catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    	}
        try { return castAs( arg.getUberType(), null ).castAsNumber().divide(arg,channelID,promotionLevel); }
        catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    }
    
    public XsNumber mod(final XsNumber arg){
    	if ( arg.isA( this.getUberType() ) ) {
            // Java's remainder takes the sign of the dividend: -7 % 3 gives -1, and 7 % -3 gives
            // 1.
            try { return new XsInt( this.value % arg.castAsInt() ); }
            catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    	}
        try { return castAs( arg.getUberType(), null ).castAsNumber().mod(arg); }
        catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    }
    
    public XsNumber negate(){
        return new XsInt( -this.value );
    }

    //-----------------------------------------------------------------------
    // XmlAtomicValueSigned interface:

	public XmlAtomicValue abs() {
		// Explicitly negative, then return positive
		if (value < 0)
			return new XsInt(- value);
		else
			return this;
	}

	
    public int signum() {
        if (this.value > 0)
            return 1;
        else if (this.value < 0)
            return -1;
        else
            return 0;
    }

    //-----------------------------------------------------------------------
    // XmlAtomicValue interface:

    public  boolean isNaN() {
        return false;
    }

	public String getLegacySerializedForm( final SerializationContext context ) {
        return java.lang.Integer.toString(value);
	}

	public String castAsString() {
        return java.lang.Integer.toString(value);
	}
	
    /**
     * Any nonzero value is true, so both -5 and 1 cast to true.
     */
    public boolean  castAsBoolean(  ) { return this.value != 0; }
    /**
     * A float holds integers exactly only up to 2^24, so 16777217 becomes 16777216.
     */
    public float    castAsFloat  (  ) { return this.value; }
	public double   castAsDouble (  ) { return this.value; }
	public BigDecimal castAsDecimal(    ) { return BigDecimal.valueOf(this.value); }
	public BigInteger castAsInteger(   )  { return BigInteger.valueOf(this.value); }
	public long     castAsLong   (  ) { return value; }
	public int      castAsInt    (  ) { return value; }
	/**
	 * Narrowing keeps only the low bits: 70000 casts to 4464 as a short, and 300 casts to 44 as a
	 * byte.
	 */
	public short    castAsShort  (  ) { return (short) value; }
	public byte     castAsByte   (  ) { return (byte) value; }
    public XsUnsignedLong castAsUnsignedLong() {return new XsUnsignedLong( this.value );}
    public XsUnsignedInt   castAsUnsignedInt      () {return new XsUnsignedInt   ( this.value );}
    public XsUnsignedShort  castAsUnsignedShort    () {return new XsUnsignedShort ( this.value );}
    /**
     * The unsigned byte is built from the short-narrowed value, not from the full int.
     */
    public XsUnsignedByte castAsUnsignedByte   () {return new XsUnsignedByte    ( castAsShort() ) ;}
    /**
     * Clamps any number into the int range. Anything compareTo finds above MAX_VALUE gives
     * Integer.MAX_VALUE, anything below MIN_VALUE gives Integer.MIN_VALUE, and only values in
     * between are cast, so 3000000000 yields 2147483647.
     */
    public static int truncate(final XsNumber value){
    	if ( value.compareTo(MAX_VALUE) > 0 ) return java.lang.Integer.MAX_VALUE;
    	else if ( value.compareTo(MIN_VALUE) < 0 ) return java.lang.Integer.MIN_VALUE;
    	else
    		try{ return value.castAsInt(); }
    		catch ( final XmlAtomicValueCastException ce ) { throw new RuntimeWrapException( ce ); }
    }
    //-----------------------------------------------------------------------
    // Object interface:

    public int hashCode() { return value; }
   
    
    //-----------------------------------------------------------------------
    // Instance type:

    private final int value;

    /**
     * Unboxes the Integer, so a null argument throws NullPointerException.
     */
    public XsInt(final Integer value) { this.value = value.intValue(); }
    public XsInt(final int     value) { this.value = value; }
}
