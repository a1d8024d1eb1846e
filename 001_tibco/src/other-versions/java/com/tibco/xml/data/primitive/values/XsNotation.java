package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * XML Schema NOTATION implementation
 * @xsd.type name="NOTATION" base="anyAtomicType"
 */
public class
	XsNotation
		extends AbstractXmlAtomicValue
{
	/**
	 * QName of notation built in schema type.
	 * @xsd.type 'http://www.w3.org/2001/XMLSchema' 'NOTATION'
	 */
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "NOTATION");

	private final ExpandedName name;

	/**
	 * Processes and transforms an arbitrary string into its legal notation form.
	 * @param srcval any string (non-null)
	 * @return non null String instance
	 * 
	 * @throws IllegalArgumentException if string is null
	 */
	public static
	String
		parseNotation(String srcval)
	{
		// Apart from this null check, the input is returned unchanged.
		if (srcval==null) {
			throw new IllegalArgumentException("srcval cannot be null");
		}
		
		return srcval;
	}
	
	public static 
	XsNotation
		compile(String srcval,
				PrefixToNamespaceResolver prefixToNamespaceResolver)
			throws XmlAtomicValueParseException
	{
		// Any prefix in srcval is resolved to a namespace through the supplied resolver.
		ExpandedName nm = ExpandedName.parseExpandedName(srcval, prefixToNamespaceResolver);
		return new XsNotation(nm);
	}
	
	/**
	 * Takes a string and does its best to turn it into an XML notation.
	 * @param srcval any non-null string
	 * 
	 * @throws RuntimeWrapException that wraps a XmlAtomicValueParseException if argument contains a prefix
	 */
	public static
	XsNotation
		compile(String srcval) {
		// Only a colon after the first character counts as a prefix, so text beginning with ':' is
		// not rejected here.
		if (srcval.indexOf(':')>0) {
			// a prefix is not allowed in a local name
			throw new RuntimeWrapException(new XmlAtomicValueParseException(srcval,NAME));
		}
		return new XsNotation(srcval);
	}
	
	public XmlUberType
		getUberType()
	{
		return UT.NOTATION;
	}
	
	public boolean
		isUnknownType()
	{
		return false;
	}

	public ExpandedName
		getTypeName()
	{
		return NAME;
	}

	/**
	 * @param typeName an non null ExpandedName
	 */
	public boolean
		isEqualOrDerived(ExpandedName typeName)
	{
		// NOTATION has no derived built-in types here, so only its own name matches.
		return typeName.equals(NAME);
	}
	
	/**
	 * @param object any object, null OK
	 */
	public boolean
		equals(Object object)
	{
		if (object instanceof XsNotation) {
			XsNotation typedObject = (XsNotation)object;
			// Equality depends only on the notation name, which matches hashCode.
			return name.equals(typedObject.name);
		}
		return false;
	}
	
	/**
	 * Throws UnsupportedOperationException. 
	 * Casting between xs:NOTATION and other types is not allowed. 
	 * Use XmlAtomicValue.getSerializedForm to convert an xs:NOTATION 
	 * to a string.
	 */
	public String
		castAsString()
	{
		throw new UnsupportedOperationException();
	}
	
	public String
		getLegacySerializedForm(
			SerializationContext context)
	{
		return name.getLegacySerializedForm(context);
	}
	
	public String
		getSerializedForm(
			NamespaceToPrefixResolver namespaceToPrefixResolver)
	{
        return name.getSerializedForm(namespaceToPrefixResolver);
	}

	public String
		getSerializedForm(
			SerializationContext context)
	{
		return name.getSerializedForm(context);
	}

	public boolean				containsNewLineChar() { return false; }
	
	public boolean
		isWhitespace()
	{
		return false;
	}
	
	public XmlTypedValue
		getRequiredInScopeNamespaces(
			SerializationContext context)
	{
		return EmptyXmlTypedValue.getInstance();
	}
	
	public String
		toString()
	{
		return name.toString();
	}

	public int
		hashCode()
	{
		return name.hashCode();
	}
	
	public ExpandedName
		getName()
	{
		return name;
	}
	
	/**
	 * @param notationName
	 *     notation name, non-null
	 */
	public
		XsNotation(ExpandedName notationName)
	{
		name = notationName;
	}
	
	public
		XsNotation(String notationName)
	{
		this(ExpandedName.makeName(notationName));
	}
	
	/**
	 * @param localName localName, non-null
	 * @param namespaceURI namespaceURI, non-null
	 */
	public
		XsNotation(String localName, String namespaceURI)
	{
		// makeName takes the namespace first, the reverse of this constructor's parameter order.
		this(ExpandedName.makeName(namespaceURI, localName));
	}
	
}
