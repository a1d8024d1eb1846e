package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public class HexBinaryConverter extends XsdBuiltInTypeConverter {
    ////////////////////////////////////////////////////////////////////////
    //  Constants
    ////////////////////////////////////////////////////////////////////////
    public final static Class JAVA_CLASS = byte[].class;
    public final static SmType DEFAULT_TYPE = XSDL.HEX_BINARY;
    /**
     * This depends on DEFAULT_TYPE being initialised first. Reordering these declarations would
     * dereference null during class initialisation.
     */
    public final static String LOCAL_NAME = DEFAULT_TYPE.getName();
    public final static String NUMERICAL_TRUE  = "1";

    ////////////////////////////////////////////////////////////////////////
    //  Constructors
    ////////////////////////////////////////////////////////////////////////
    /**
     * @param typeName_p java.lang.String
     * @param nodeClass_p java.lang.Class
     */
    public HexBinaryConverter(String typeName_p, Class nodeClass_p)
    {
        super(typeName_p, nodeClass_p);
    }

    /**
     * Overloaded constructor used for explicitly scoped function names.
     * @param typeName_p com.tibco.xml.data.primitive.ExpandedName
     * @param nodeClass_p java.lang.Class
     */
    public HexBinaryConverter(ExpandedName typeName_p, Class nodeClass_p)
    {
        super(typeName_p, nodeClass_p);
    }

    public Object convertSimpleType(String simpleValue_p)
    {
        return hexStringToByteArray(simpleValue_p);
    }

    public String convertToString(Object simpleValue_p)
    {
        String strReturn = null;

        // Only a primitive byte[] is encoded. Any other value, including null, gives null.
        if(simpleValue_p instanceof byte[])
        {
            strReturn = byteArrayToHexString((byte[])simpleValue_p);
        }
        return strReturn;
	}

    public Object convertSimpleType(XmlTypedValue simpleValue) throws ConversionException {
		byte[] bytereturn = (byte[])null;
		// An empty typed value yields null, and only the first atom is converted.
		if (!simpleValue.isEmpty()) {
			try {
				bytereturn = simpleValue.getAtom(0).castAsHexBinary();
			} catch (XmlAtomicValueCastException e) {
				String sEntityClassName = (simpleValue!=null) ? simpleValue.getClass().getName() : "NULL"; 
				throw new ConversionException("HexBinaryConverter.convertSimpleType: cannot convert a "+sEntityClassName+" to a byte array.", null);
			} catch(ArrayIndexOutOfBoundsException e){}
		}
		return bytereturn;
	}
	
	public XmlTypedValue convertToTypedValue(Object simpleValue) throws ConversionException {
		XmlTypedValue xtv = (XmlTypedValue)null;
		XmlTypedValue result;
		try {
			result = XmlTypedValueConversionSupport.convertToXsHexBinary(simpleValue);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("HexBinaryConverter.convertToTypedValue: "+simpleValue+" cannot be converted to an XsHexBinary.", e);
		}
		return result;
	}
	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}
	
	public static void register(TypeConverterHandler registry)
	{
		// Registers under the local name of the XSD type.
		registry.addConverter(new HexBinaryConverter(LOCAL_NAME, JAVA_CLASS));
	}
    
	/** test main */
	public static void main(String[] argz) 
	{
		// Round-trips the first argument through both conversions, so it needs exactly one
		// argument.
		HexBinaryConverter hbc = new HexBinaryConverter("test",Object.class);
		byte[] returnvalue = (byte[])hbc.convertSimpleType(argz[0]); 
		String returnstring = hbc.convertToString(returnvalue);
		System.out.println("in = "+argz[0]+"; out = "+returnstring);
	} 

	/**
	 * this routine accepts an array of bytes and converts each into an 
	 * ascii character from the hex character set embedded into a string.
	 * <p>
	 * eg:
	 *  	input: [0xAB, 0xFC, 0x00]
	 * 		output: "abfc00"
	 * @param inputArrayOfBytes the input array of bytes
	 * @return a string of the corresponding ascii representation of those bytes
	 */
	public static String byteArrayToHexString(byte[] inputArrayOfBytes) 
	{
		// Null or empty input returns null, not an empty string.
		String output = null;
		if (inputArrayOfBytes != null && inputArrayOfBytes.length > 0)
		{
			int intetBuffLength = inputArrayOfBytes.length;
			int outetBuffLength = intetBuffLength*2;
			StringBuffer outetBuff = new StringBuffer(outetBuffLength); 
			for(int i=0; i<intetBuffLength; i++)
			{
				int alphaval = 0xFF & inputArrayOfBytes[i];
				// Setting the high bits makes toHexString always return eight digits, so
				// substring(6) keeps exactly two, with a leading zero where needed. For example,
				// 0x0A becomes ffffff0a, then 0a. Output digits are lowercase.
				alphaval = 0xFFFFFF00 | alphaval; 
				StringBuffer alpha = new StringBuffer(Integer.toHexString(alphaval));
				String output0s = alpha.substring(6);
				outetBuff.append(output0s);
			}
			output = outetBuff.toString();
		}
		return output;
	} 
	
	/**this maps a hex representation of a string of bytes to a byte array
	 *<p>
	 * eg: 
	 * 		input:  "ABFC00"
	 *    output: [0xAB, 0xFC, 0x00]  
	 *           
	 * @param hexString string input to convert
	 * @return byte [] array of bytes representation
	 */
	public static byte[] hexStringToByteArray(String hexString) 
	{
		// Each byte takes two characters, and an empty string gives an empty array.
		byte[] byteBuff = new byte[hexString.length()/2];
		for (int i = 0; i<byteBuff.length; i++) 
		{
			String alpha = hexString.substring(i*2, 2+i*2);
			// Casting 255 to byte also gives -1, so this branch agrees with the parse path.
			// Lowercase ff takes the parse path.
			if (alpha.equals("FF")) { //then make it -1
				byteBuff[i] = -1;
			} else {
				try{
					// Values from 80 to FF wrap to negative bytes. For example, AB parses to 171
					// and is stored as -85.
					byteBuff[i] = (byte)Integer.parseInt(alpha,16);
				} catch (NumberFormatException e) {
					throw new NumberFormatException("hexStringToByteArray Failed for \""+alpha+"\"");
				}
			}
		}
		return byteBuff;
	} 
}
