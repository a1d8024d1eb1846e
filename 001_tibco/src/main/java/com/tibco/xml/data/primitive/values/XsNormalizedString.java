package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * XML Schema NormalizedString primitive implementation 
 * @xsd.type name="normalizedString" base="xs:string"
 */
public class
	XsNormalizedString
		extends AbstractString
{
	/**
	 * QName of normalizedString primitive data type.
	 * @xsd.type 'http://www.w3.org/2001/XMLSchema' 'normalizedString'
	 */
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "normalizedString");

	/**
	 * Processes and transforms an arbitrary string into its legal normalizedString form.
	 * The processing rules are defined by the Schema specification.
	 * This rule currently does this:
	 * Replace CR, LF and TAB by SPACE character.
	 * @param srcval any string (non-null)
	 * @return the input string as a legal normalizedString
	 */
	public static String
		parseNormalizedString(String srcval)
	{
		// Replacement keeps the string length: each CR, LF or TAB becomes exactly one space, and
		// nothing is trimmed or collapsed.
		return XmlWhitespaceProcessor.replace(srcval);
	}

	/**
	 * @param srcval any string
	 * @return XsNormalizedString instance
	 */
	public static XsNormalizedString
		compile(String srcval)
	{
		return new XsNormalizedString(parseNormalizedString(srcval));
	}
		
	public XmlUberType
		getUberType()
	{
		return UT.NORMALIZED_STRING;
	}
	
	public boolean
		isUnknownType()
	{
		return false;
	}

	public boolean
		isEqualOrDerived(ExpandedName typeName)
	{
		// True for this type and for xs:string, its base type.
		if (typeName.equals(NAME)) return true;
		if (typeName.equals(XsString.NAME)) return true;
		return false;
	}

	public ExpandedName
		getTypeName()
	{
		return NAME;
	}
	
	/**
	 * @param value non-null String instance
	 */
	private XsNormalizedString(String value)
	{
		// The constructor is private, so instances come only from compile and always hold the
		// normalized form.
		super(value);
	}

}
