package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlUberType;

import java.util.Arrays;

/**
 * An implementation of the XML schema hexBinary atomic type.

 */
public class XsHexBinary
	extends AbstractBinary 
	implements XmlAtomicValue3
{

    public static final ExpandedName NAME     = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","hexBinary"); //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Parse text according to the XML schema hexBinary map.
	 * <p>
	 * Examples of valid values: "C740407D", "419491", "64", "958E35A2FA" 
	 * <p>
	 * Examples of invalid values: "HexString", "*&&^*&^*#@$" 
	 * 
	 * @param text the lexical form of the value, not null, taken vrbatim as the lexical form
	 * of the hexBinary form ( no whitespace trimming or other normalization is performed )
	 * @return the parsed value.
	 * @throws XmlAtomicValueParseException if text is not a valid hexBinary lexical form,
	 * see also the XML schema datatypes specification
	 */
	public static byte[] parseHexBinary( final String text) throws XmlAtomicValueParseException {
		
		// Whitespace is not trimmed, so " 64" has odd length and fails. An empty string yields an
		// empty array.
		final char[] chars = text.toCharArray();
		// check length is even
		if ( chars.length %2 != 0 )
			throw new XmlAtomicValueParseException( text, NAME, new IllegalArgumentException( "Improperly encoded hex, odd# of characters") );
		
		final byte[] result = new byte[ chars.length / 2 ];
		// parse out two by two
		final int length = chars.length;
		try{
		for ( int i = 0; i < length; i += 2 ){
			// The high nibble comes first: "C7" gives 12*16+7 = 199, which the byte cast stores as
			// -57. i>>1 is the byte index.
			result[i>>1] = (byte) (( hexDigitValue(chars[i]) << 4 ) + hexDigitValue( chars[i+1] ));
		} }
		catch ( RuntimeException re ){
			// An invalid digit raises IllegalArgumentException, which is reported here as a parse
			// error for the whole text.
			throw new XmlAtomicValueParseException ( text, XsHexBinary.NAME, re );
		}
		return result;
	}
	
	/**
	 * As per the constructor.
	 */
    public static XsHexBinary compile(final String rawValue) throws XmlAtomicValueParseException  {
    	return new XsHexBinary( XsHexBinary.parseHexBinary( rawValue ) );
    }
 
    public XmlUberType getUberType() {
		return UT.HEX_BINARY;
	}
	
    public ExpandedName getTypeName()  {
		return NAME;
	}
    
    public boolean isEqualOrDerived( final ExpandedName n )    {
		if ( n.equals( NAME ) )
            return true;
        return false;
	}
	
	public boolean isUnknownType() {
		return false;
	}
	
    /**
     * Equality compares byte content, so values parsed from "c7" and "C7" are equal.
     */
    public boolean equals( final Object obj )    {
        if (obj == this)
        	return true;
       
        if (obj instanceof XsHexBinary) {
            final AbstractBinary that = (XsHexBinary)obj;
            return Arrays.equals( this.m_bytes, that.m_bytes );
        }
        return false;
    }
    
    /**
     * hexBinary has no ordering; the result is EQUAL or UNDEFINED, never less or greater.
     */
    public XmlCompareKind compareTo(final XmlAtomicValue other, final XmlAtomicValueCompareContext context) throws XmlAtomicValueCastException    {
        if (this.equals(other,context))
        	return XmlCompareKind.EQUAL;
        else
        	return XmlCompareKind.UNDEFINED;
    }

    public boolean equals( final XmlAtomicValue other, final XmlAtomicValueCompareContext context )    {
    	// a cheap optimization
    	if ( other == this )
    		return true;
        // Values not of the hexBinary uber type are never equal, whatever their bytes.
        if (other.isA(UT.HEX_BINARY))
            try{ return Arrays.equals( this.m_bytes, other.castAsHexBinary() ); }
            catch(XmlAtomicValueCastException e) {
                throw new RuntimeException();
            }
        return false;
    }
	
    public  boolean isNaN()
    {
        return false;
    }
    
	public String getSerializedForm( final SerializationContext context ) {
		return toString( m_bytes );
	}

    public String getLegacySerializedForm( final SerializationContext context )
    {
        return toString(m_bytes);
    }

	public String castAsString(){
		return toString( m_bytes );
	}
	
	/**
	 * Returns the internal array itself, so changes made by a caller also change this value.
	 */
	public byte[] castAsHexBinary(){
		return m_bytes;
	}
	
	public String getSerializedForm( final NamespaceToPrefixResolver context ) {
		return toString( m_bytes );
	}

	/**
	 * @param bytes taken verbatim as a set of octets, any octet will correspond to two characters 
	 * @return the XML schema hexBinary string corresponding to bytes
	 */
	public static String toString( final byte[] bytes ) {
		// Output is always upper case, so parsing "c7" and printing it again gives "C7".
		final char[] result = new char[bytes.length*2];
		final int length = bytes.length;
		for ( int i = 0; i < length; ++i ){
			int octet = (int)bytes[i]; 
			// This maps signed bytes -128..-1 onto 128..255: -57 becomes 199, which prints "C7".
			if ( octet < 0 ) octet = octet + 256;
			result[i*2]   = toHexChar( octet / 16 );
			result[i*2+1] = toHexChar( octet % 16 );
		}
		return new String( result );
	}
	
	/**
	 * Expects 0..15; maps 0..9 to '0'..'9' and 10..15 to 'A'..'F'.
	 */
	private static char toHexChar( final int halfByte ){
		return (char)(
		( halfByte <= 9 ) ? '0' + (char)halfByte : 'A' + (char)halfByte - 10
		);
	}
	
	private static int hexDigitValue( final char digit ) throws IllegalArgumentException {
        if ( digit >= '0' && digit <= '9' ) return digit - '0';
        if ( digit >= 'A' && digit <= 'F' ) return digit - 'A' + 10;
        if ( digit >= 'a' && digit <= 'f' ) return digit - 'a' + 10;
        throw new IllegalArgumentException( new StringBuffer().append("Illegal hex character:").append(digit).toString() );
	}
	
    public XsHexBinary( final byte[] value ) { super(value); }
}
