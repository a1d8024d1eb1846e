/*
 * Defines the namespace strings and the qualified names of the built-in datatypes that XDR turns
 * into schema types. Every name is made by the private helper at the end. That helper pairs
 * DATA_NAMESPACE, not NAMESPACE, with a local name, so all these names share one namespace URI.
 * The fields are set at class load in declaration order. Calling the helper before its declaration
 * works because DATA_NAMESPACE is a compile-time constant.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * XDR Constants
 */
public class XDRConstants extends FlavorConstants {
    /**
     * Namespace of the schema language itself. The XDR subclass gives its schema and its facet
     * names this namespace, while every type name here uses DATA_NAMESPACE.
     */
    public static final String NAMESPACE = "urn:schemas-microsoft-com:xml-data"; //$NON-NLS-1$
	public static final String DATA_NAMESPACE = "urn:schemas-microsoft-com:datatypes"; //$NON-NLS-1$
    public static final String URI_PREFIX = "x-schema:";
    
	/**
	 * Local names are kept verbatim, mixed case and dots included, so dateTime.tz is a single
	 * local name. Code that matches against these names must use the exact spelling.
	 */
	public static final ExpandedName ANYTYPE_NAME = makeDataTypeName("anyType"); //$NON-NLS-1$
	public static final ExpandedName ANY_SIMPLE_NAME = makeDataTypeName("anySimpleType"); //$NON-NLS-1$
    public static final ExpandedName STRING_NAME = makeDataTypeName("string"); //$NON-NLS-1$
	public static final ExpandedName TOKEN_NAME = makeDataTypeName("token"); //$NON-NLS-1$

	public static final ExpandedName NMTOKEN_NAME = makeDataTypeName("nmtoken"); //$NON-NLS-1$
	public static final ExpandedName NMTOKENS_NAME = makeDataTypeName("nmtokens"); //$NON-NLS-1$

	public static final ExpandedName ID_NAME = makeDataTypeName("id"); //$NON-NLS-1$
	public static final ExpandedName IDREF_NAME = makeDataTypeName("idref"); //$NON-NLS-1$
	public static final ExpandedName IDREFS_NAME = makeDataTypeName("idrefs"); //$NON-NLS-1$

	public static final ExpandedName ENTITY_NAME = makeDataTypeName("entity"); //$NON-NLS-1$
	public static final ExpandedName ENTITIES_NAME = makeDataTypeName("entities"); //$NON-NLS-1$
	public static final ExpandedName NOTATION_NAME = makeDataTypeName("notation"); //$NON-NLS-1$

	public static final ExpandedName INT_NAME = makeDataTypeName("int"); //$NON-NLS-1$
	public static final ExpandedName NUMBER_NAME = makeDataTypeName("number"); //$NON-NLS-1$

	public static final ExpandedName BOOLEAN_NAME = makeDataTypeName("boolean"); //$NON-NLS-1$

	public static final ExpandedName DATETIME_NAME = makeDataTypeName("dateTime"); //$NON-NLS-1$
	public static final ExpandedName DATETIMETZ_NAME = makeDataTypeName("dateTime.tz"); //$NON-NLS-1$
	public static final ExpandedName DATE_NAME = makeDataTypeName("date"); //$NON-NLS-1$
	public static final ExpandedName TIME_NAME = makeDataTypeName("time"); //$NON-NLS-1$
	public static final ExpandedName TIMETZ_NAME = makeDataTypeName("time.tz"); //$NON-NLS-1$

	public static final ExpandedName I1_NAME = makeDataTypeName("i1"); //$NON-NLS-1$
	public static final ExpandedName I2_NAME = makeDataTypeName("i2"); //$NON-NLS-1$
	public static final ExpandedName I4_NAME = makeDataTypeName("i4"); //$NON-NLS-1$
	public static final ExpandedName I8_NAME = makeDataTypeName("i8"); //$NON-NLS-1$
    
    public static final ExpandedName UI1_NAME = makeDataTypeName("ui1"); //$NON-NLS-1$
    public static final ExpandedName UI2_NAME = makeDataTypeName("ui2"); //$NON-NLS-1$
    public static final ExpandedName UI4_NAME = makeDataTypeName("ui4"); //$NON-NLS-1$
    public static final ExpandedName UI8_NAME = makeDataTypeName("ui8"); //$NON-NLS-1$

	public static final ExpandedName FLOAT_NAME = makeDataTypeName("float"); //$NON-NLS-1$

	public static final ExpandedName R4_NAME = makeDataTypeName("r4"); //$NON-NLS-1$
	public static final ExpandedName R8_NAME = makeDataTypeName("r8"); //$NON-NLS-1$

	public static final ExpandedName FIXED144_NAME = makeDataTypeName("fixed.14.4"); //$NON-NLS-1$

	public static final ExpandedName UUID_NAME = makeDataTypeName("uuid"); //$NON-NLS-1$
	public static final ExpandedName URI_NAME = makeDataTypeName("uri"); //$NON-NLS-1$

	public static final ExpandedName BINHEX_NAME = makeDataTypeName("bin.hex"); //$NON-NLS-1$
	public static final ExpandedName BINBASE64_NAME = makeDataTypeName("bin.base64"); //$NON-NLS-1$

	public static final ExpandedName CHAR_NAME = makeDataTypeName("char"); //$NON-NLS-1$

	/**
	 * Private, so subclasses cannot see it. XDR declares its own helper of the same name, which
	 * builds facets in NAMESPACE rather than names in DATA_NAMESPACE.
	 */
	private static ExpandedName makeDataTypeName(String localName) {
		return ExpandedName.makeName(DATA_NAMESPACE, localName);
	}

}
