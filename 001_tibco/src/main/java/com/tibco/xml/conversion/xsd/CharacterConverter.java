/*
 * Converts between XML string values and Java Character or char, keeping only the first character
 * when reading and writing a Character back as a one-character XsString. Reading goes through the
 * two convertSimpleType overloads, and writing goes through convertToTypedValue. registerCharacter
 * adds one shared instance twice: once under the xsd:string name, and once for the primitive char
 * class.
 */
package com.tibco.xml.conversion.xsd;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

public class CharacterConverter extends XsdBuiltInTypeConverter {

	/**
	 * Static fields initialise in textual order, and characterClassCache has no initializer, so it
	 * is still null here and loadClass runs. Giving it "= null" would reset the cache after this
	 * assignment.
	 */
	public static final Class characterClass = CharacterConverter.characterClassCache != null ? CharacterConverter.characterClassCache : (characterClassCache = loadClass("java.lang.Character"));
	public static final SmType stringType = XSDL.STRING;
	public static final String stringName = stringType.getName();

	public Object convertSimpleType(String str) {
		// For example, "abc" becomes 'a'. An empty string returns null.
		if (str.length() == 0) {
			return null;
		}
		return new Character(str.charAt(0));
	}
	
	/**
	 * An empty value gives null. An atom whose string form is empty makes charAt(0) throw
	 * StringIndexOutOfBoundsException, which is caught, so it also gives null.
	 */
	public Object convertSimpleType(XmlTypedValue value) throws ConversionException {
		Character result = null;
		if (!value.isEmpty()) {
			try {
				//Casting upward
				result = new Character(value.getAtom(0).castAsString().charAt(0));
			} catch (IndexOutOfBoundsException e) {
				//Is possible to get array or string index exceptions this way.
			}
		}
		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(java.lang.Object)
	 */
	public XmlTypedValue convertToTypedValue(Object x)
		throws ConversionException {
		XsString result = null;
		// A String is passed through whole and is not cut to one character, so "abc" stays "abc".
		if (x instanceof Character) {
			// a NUL character is written as a single space
			if(((Character)x).charValue() == '\000') {
				result = new XsString(" ");
			} else {
				result = new XsString(x.toString());
			}
		} else if (x instanceof String) {
			result = new XsString(x.toString());
		} else {
			// Anything else, including null, fails, and the message names its class or "NULL".
			String name = x != null ? x.getClass().getName() : "NULL";
			throw new ConversionException(
				"CharacterConverter.convertToTypedValue: cannot convert a "
					+ name
					+ " to a XsString.", null);
		}
		return result;
	}

	public SmType getDefaultType() {
		return stringType;
	}

	public static void registerCharacter(TypeConverterHandler registry) {
		CharacterConverter tempCharacter = new CharacterConverter(stringName, characterClass);
		registry.addConverter(tempCharacter);
		//	for primitive types
		registry.addConverter((TypeConverter) tempCharacter, (ExpandedName) null, (XPathPatternExpr) null, char.class);
	}

	public CharacterConverter(String name, Class cl) {
		super(name, cl);
	}

	public CharacterConverter(ExpandedName name, Class cl) {
		super(name, cl);
	}

	private static Class characterClassCache;
}
