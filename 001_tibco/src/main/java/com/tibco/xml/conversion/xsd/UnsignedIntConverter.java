package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueConversionSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public class UnsignedIntConverter extends XsdBuiltInTypeConverter
{
	/**
	 * The qualified forward read sees a null cache, so loadClass stores the Long class.
	 * cachedLongClass must keep no initializer, or it would be reset after this line.
	 */
	public static final Class JAVA_CLASS = UnsignedIntConverter.cachedLongClass != null ? UnsignedIntConverter.cachedLongClass : (
			UnsignedIntConverter.cachedLongClass = loadClass("java.lang.Long"));

	public static final SmType DEFAULT_TYPE = XSDL.UNSIGNED_INT;

	public static final String LOCAL_NAME = DEFAULT_TYPE.getName();

	public static final long MAX_VALUE = -1;

	private static Class cachedLongClass;

	public UnsignedIntConverter(String name, Class javaClass)
	{
		super(name, javaClass);
	}

	public UnsignedIntConverter(ExpandedName expName, Class javaClass)
	{
		super(expName, javaClass);
	}

	public Object convertSimpleType(String value)
	{
		Long d;
		// Text that is not a decimal long throws NumberFormatException, an
		// IllegalArgumentException. For example, "4294967295" passes, while "4294967296" parses as
		// a long but fails the range test.
		d = new Long(value);
		// the unsigned int range is 0 .. 0xFFFFFFFF
		if (d.longValue() > 0xFFFFFFFFL || d.longValue() < 0)
		{
			throw new IllegalArgumentException("Cannot convert "+value+" to "+LOCAL_NAME);
		}
		return d;
	}

	/**
	 * Convert an XmlTypedValue to a java Long.
	 *
	 * Returns null if the value is empty.
	 *
	 * @param value
	 *
	 * @return the java Long representation of this XmlTypedValue, or null if the
	 *         value is empty.
	 *
	 * @exception ConversionException
	 */
	public Object convertSimpleType(XmlTypedValue value) throws ConversionException
	{
		Long result = null;
		// Only the first atom is read, and an empty value gives null. A null value throws
		// NullPointerException at isEmpty.
		if (!value.isEmpty())
		{
			// An ArrayIndexOutOfBoundsException in this block is swallowed, and null is returned.
			try
			{
				XmlAtomicValue atomValue = value.getAtom(0);
				result = new Long(atomValue.castAsLong());
			  }
			catch (XmlAtomicValueCastException caughtAndWrapped)
			{
				String valuex = "NULL";
				if (value != null)
				{
					valuex = value.getClass().getName();
				}

				// The message names the typed value's class. The cast exception is not passed on
				// as the cause.
				throw new ConversionException("UnsignedIntConverter.convertSimpleType: "+"cannot convert a "+valuex+" to a Long.", null // ??? revisit - message and exception
				);
			}
			catch (ArrayIndexOutOfBoundsException caughtAndIgnored)
			{
			}
		}
		return result; // may be null
	}

	/**
	 * Convert an Long to an XmlTypedValue using the generic type of xsd:unsignedInt.
	 *
	 * @param value
	 *
	 * @return XmlTypedValue
	 *
	 * @throws ConversionException
	 */
	public XmlTypedValue convertToTypedValue(Object value) throws ConversionException
	{
		XmlTypedValue result = null;
		try
		{
			result = XmlTypedValueConversionSupport.convertToXsUnsignedInt(value);
		}
		catch (XmlAtomicValueParseException e)
		{
			throw new ConversionException("UnsignedIntConverter.convertToTypedValue: "+value+" cannot be converted to an XsUnsignedInt.", e);
		}
		return result;
	}

	public SmType getDefaultType()
	{
		return DEFAULT_TYPE;
	}

	public static void register(TypeConverterHandler converterHandler)
	{
		// Registered under its local name only.
		converterHandler.addConverter(new UnsignedIntConverter(LOCAL_NAME, JAVA_CLASS));
	}

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
