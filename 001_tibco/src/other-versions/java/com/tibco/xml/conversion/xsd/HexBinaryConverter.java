/*
 * Converts between XML Schema hexBinary values and Java byte arrays. Hex text is split into
 * two-character pairs that are parsed into bytes, and bytes are printed back as lowercase
 * two-digit pairs. Typed values are read from their first atom, and Java objects become typed
 * values through the shared conversion helper. register enters a single instance under its local
 * name only, and main round-trips its first argument through both string conversions and prints
 * the result.
 */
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

	/**
	 * Set by the JAVA_CLASS initializer; "[B" is the JVM binary name for byte[].
	 */
	private static Class cachedByteArrayClass;
	/**
	 * Loaded lazily, and only by main.
	 */
	private static Class cachedObjectClass;
	// Loaded by name once and cached in cachedByteArrayClass.
	public static final Class JAVA_CLASS =
		(cachedByteArrayClass == null)
			? cachedByteArrayClass = loadClass("[B")
			: cachedByteArrayClass;

	public static final SmType DEFAULT_TYPE = XSDL.HEX_BINARY;
	public static final String NUMERICAL_TRUE = "1";
	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

	public static void main(String[] args)
	{
		HexBinaryConverter conv = new HexBinaryConverter( "test", (cachedObjectClass!=null)?cachedObjectClass:(cachedObjectClass=loadClass("java.lang.Object")) );
		// Needs one command-line argument; upper- or lowercase hex is accepted, so "0AFF" prints
		// out = 0aff.
		byte[] result = (byte[])conv.convertSimpleType(args[0]);
		String result2 = conv.convertToString( result );
		System.out.println("in = " + args[0] + "; out = " + result2);
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// The class is part of the JDK, so this is not expected to happen.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public Object convertSimpleType(String value) {
		return hexStringToByteArray(value);
	}

	public String convertToString(Object obj) {
		String result = null;
		// Anything other than a byte array, including null, yields null.
		if (obj instanceof byte[]) {
			result = byteArrayToHexString((byte[]) obj);
		}
		return result;
	}
	
	public Object convertSimpleType(XmlTypedValue val) throws ConversionException {
		byte result[] = null;
		// An empty typed value returns null; only the first atom is converted.
		if (!val.isEmpty()) {
			try {
				result = val.getAtom(0).castAsHexBinary();
			} catch (XmlAtomicValueCastException cne) {
				throw new ConversionException(
					"HexBinaryConverter."
						+ "convertSimpleType: cannot convert a "
						+ (val != null ? val.getClass().getName() : "NULL")
						+ " to a byte array.",null);
			} catch (ArrayIndexOutOfBoundsException aiobe) {
			};
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(Object)
	 */
	public XmlTypedValue convertToTypedValue(Object val)
		throws ConversionException {
		XmlTypedValue result = null;
		try {
			result = XmlTypedValueConversionSupport.convertToXsHexBinary(val);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("HexBinaryConverter.convertToTypedValue: "+val+" cannot be converted to an XsHexBinary.",e);
		}
		return result;
	}


	/**
	 * @see com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter#getDefaultType()
	 */
	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}

	/**
	 * Registers this converter with the given TypeConverterHandler.
	 */
	public static void register(TypeConverterHandler registry) {
		registry.addConverter(
			new HexBinaryConverter(LOCAL_NAME, JAVA_CLASS));
	}

	/*
	 * Returns the bytes as lowercase hex digits, or null for a null or
	 * empty array.
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		String result = null;

		if ((bytes != null) && (bytes.length > 0)) {
			StringBuffer buf = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++) {
				// & binds tighter than |, so the byte is first masked to 0..255 and then padded
				// with ones to eight hex digits; substring(6) keeps the last two, which preserves
				// a leading zero, so 0x0A becomes ffffff0a and then 0a.
				buf.append(Integer.toHexString(bytes[i] & 0xFF | 0xFFFFFF00).substring(6));
			}
			return buf.toString();
		}
		return result;
	}

	public static byte[] hexStringToByteArray(String data) {
		// Two characters per byte, so "0aff" gives a two-byte array.
		byte[] bytes = new byte[data.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			String temp = data.substring(i * 2, i * 2 + 2);
			if (temp.equals("FF")) {
				bytes[i] = (byte)0xFF;
			} else {
				try {
					// parseInt gives 0..255, and the narrowing cast wraps 128..255 to -128..-1, so
					// "a0" gives 160 and then -96; a pair that is not hex throws
					// NumberFormatException naming that pair.
					bytes[i] = (byte) Integer.parseInt(temp, 16);
				} catch (NumberFormatException ex) {
					throw new NumberFormatException("hexStringToByteArray Failed for \"" + temp + "\"");
				}
			}
		}
		return bytes;
	}

	/**
	 * Construct new instance.
	 * @param name Name of the type this converter handles.
	 * @param javaClass Java class this converter maps to.
	 */
	public HexBinaryConverter(String name, Class javaClass) {
		super(name, javaClass);
	}
	
	public HexBinaryConverter(ExpandedName name, Class javaClass) {
		super(name, javaClass);
	}
	
	
}
