/*
 * Converts between XML Schema base64Binary values and Java byte arrays. String forms go through
 * Base64Codec, and typed forms go through the atoms of an XmlTypedValue and through
 * XmlTypedValueConversionSupport. The static register method adds one instance, keyed by the
 * schema type's local name and byte[].class, to a TypeConverterHandler.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.net.mime.Base64Codec;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public class Base64BinaryConverter extends XsdBuiltInTypeConverter
{
    ////////////////////////////////////////////////////////////////////////
    //  Constants
    ////////////////////////////////////////////////////////////////////////
    public final static Class JAVA_CLASS = byte[].class;
    public final static SmType DEFAULT_TYPE = XSDL.BASE64_BINARY;
    /**
     * This reads DEFAULT_TYPE, so it must stay below that field; static fields are initialized in
     * textual order, and moving it up would call getName on null.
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
    public Base64BinaryConverter(String typeName_p, Class nodeClass_p)
    {
        super(typeName_p, nodeClass_p);
    }

    /**
     * Overloaded constructor used for explicitly scoped function names.
     * @param typeName_p com.tibco.xml.data.primitive.ExpandedName
     * @param nodeClass_p java.lang.Class
     */
    public Base64BinaryConverter(ExpandedName typeName_p, Class nodeClass_p)
    {
        super(typeName_p, nodeClass_p);
    }

    public Object convertSimpleType(String simpleValue_p)
    {
        // A null string maps to null instead of being passed to the decoder.
        return simpleValue_p == null ? null : Base64Codec.decodeBase64(simpleValue_p);
    }

    public String convertToString(Object simpleValue_p)
    {
        String strReturn = null;

        // Any input that is not a byte[], including null, leaves the result null.
        if(simpleValue_p instanceof byte[])
        {
            strReturn = Base64Codec.encodeBase64((byte[])simpleValue_p, true);
        }
        return strReturn;
	}

    public Object convertSimpleType(XmlTypedValue simpleValue) throws ConversionException {
		byte[] bytereturn = (byte[])null;
		// An empty typed value returns null without touching any atom.
		if (!simpleValue.isEmpty()) {
			try {
				// Only the first atom is read and any later atoms are ignored. If there is no atom
				// at index 0, the ArrayIndexOutOfBoundsException is swallowed and null is
				// returned.
				bytereturn = simpleValue.getAtom(0).castAsBase64Binary();
			} catch (XmlAtomicValueCastException e) {
				String sEntityClassName = (simpleValue!=null) ? simpleValue.getClass().getName() : "NULL"; 
				// The cast failure is reported with the typed value's class name, and the original
				// exception is not attached as the cause.
				throw new ConversionException("Base64BinaryConverter.convertSimpleType: cannot convert a "+sEntityClassName+" to a byte array.", null);
			} catch(ArrayIndexOutOfBoundsException e){}
		}
		return bytereturn;
	}
	
	public XmlTypedValue convertToTypedValue(Object simpleValue) throws ConversionException {
		XmlTypedValue xtv = (XmlTypedValue)null;
		XmlTypedValue result;
		try {
			// Unlike the cast path above, a parse failure keeps the original exception as the
			// cause of the ConversionException.
			result = XmlTypedValueConversionSupport.convertToXsBase64Binary(simpleValue);
		} catch (XmlAtomicValueParseException e) {
			throw new ConversionException("Base64BinaryConverter.convertToTypedValue: "+simpleValue+" cannot be converted to an XsBase64Binary.", e);
		}
		return result;
	}
	public SmType getDefaultType() {
		return DEFAULT_TYPE;
	}
	
	public static void register(TypeConverterHandler registry)
	{
		// The registered name is LOCAL_NAME, the local name of XSDL.BASE64_BINARY, paired with
		// byte[].class.
		registry.addConverter(new Base64BinaryConverter(LOCAL_NAME, JAVA_CLASS));
	}
}
