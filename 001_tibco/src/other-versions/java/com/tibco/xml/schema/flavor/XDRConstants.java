/*
 * Holds the namespace strings and the expanded names of the built-in XDR datatypes that XDR, a
 * subclass, builds its types from. Every datatype name pairs DATA_NAMESPACE with a case-sensitive
 * local name through makeDatatypeName. NAMESPACE is what XDR uses for the schema, flavor and
 * facets.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;

public class XDRConstants extends FlavorConstants {

	public static final String NAMESPACE = "urn:schemas-microsoft-com:xml-data";
	/**
	 * A compile-time String constant, so it already holds its value when the static name fields
	 * below call makeDatatypeName.
	 */
	public static final String DATA_NAMESPACE = "urn:schemas-microsoft-com:datatypes";

	public static final String URI_PREFIX = "x-schema:";

	/**
	 * All names made here share DATA_NAMESPACE, so two entries differ only by local name. For
	 * example, I4_NAME is DATA_NAMESPACE with the local name "i4".
	 */
	private static ExpandedName makeDatatypeName(String localName) {
		return ExpandedName.makeName(DATA_NAMESPACE, localName);
	}

	/**
	 * XDR marks a type abstract when its local name starts with "any" or equals "notation".
	 * Renaming these two names, or NOTATION_NAME, changes which types are abstract.
	 */
	public static final ExpandedName ANYTYPE_NAME = makeDatatypeName("anyType");
	public static final ExpandedName ANY_SIMPLE_NAME = makeDatatypeName("anySimpleType");

	public static final ExpandedName STRING_NAME = makeDatatypeName("string");
	public static final ExpandedName TOKEN_NAME = makeDatatypeName("token");
	public static final ExpandedName NMTOKEN_NAME = makeDatatypeName("nmtoken");
	public static final ExpandedName NMTOKENS_NAME = makeDatatypeName("nmtokens");
	public static final ExpandedName ID_NAME = makeDatatypeName("id");
	public static final ExpandedName IDREF_NAME = makeDatatypeName("idref");
	public static final ExpandedName IDREFS_NAME = makeDatatypeName("idrefs");
	public static final ExpandedName ENTITY_NAME = makeDatatypeName("entity");
	public static final ExpandedName ENTITIES_NAME = makeDatatypeName("entities");
	public static final ExpandedName NOTATION_NAME = makeDatatypeName("notation");
	public static final ExpandedName INT_NAME = makeDatatypeName("int");
	public static final ExpandedName NUMBER_NAME = makeDatatypeName("number");
	public static final ExpandedName BOOLEAN_NAME = makeDatatypeName("boolean");
	public static final ExpandedName DATETIME_NAME = makeDatatypeName("dateTime");
	public static final ExpandedName DATETIMETZ_NAME = makeDatatypeName("dateTime.tz");
	public static final ExpandedName DATE_NAME = makeDatatypeName("date");
	public static final ExpandedName TIME_NAME = makeDatatypeName("time");
	public static final ExpandedName TIMETZ_NAME = makeDatatypeName("time.tz");
	public static final ExpandedName I1_NAME = makeDatatypeName("i1");
	public static final ExpandedName I2_NAME = makeDatatypeName("i2");
	public static final ExpandedName I4_NAME = makeDatatypeName("i4");
	public static final ExpandedName I8_NAME = makeDatatypeName("i8");
	public static final ExpandedName UI1_NAME = makeDatatypeName("ui1");
	public static final ExpandedName UI2_NAME = makeDatatypeName("ui2");
	public static final ExpandedName UI4_NAME = makeDatatypeName("ui4");
	public static final ExpandedName UI8_NAME = makeDatatypeName("ui8");
	public static final ExpandedName FLOAT_NAME = makeDatatypeName("float");
	public static final ExpandedName R4_NAME = makeDatatypeName("r4");
	public static final ExpandedName R8_NAME = makeDatatypeName("r8");
	/**
	 * Local names may contain dots, as in "fixed.14.4", "bin.hex" and "dateTime.tz". Each is used
	 * whole as the local part.
	 */
	public static final ExpandedName FIXED144_NAME = makeDatatypeName("fixed.14.4");
	public static final ExpandedName UUID_NAME = makeDatatypeName("uuid");
	public static final ExpandedName URI_NAME = makeDatatypeName("uri");
	public static final ExpandedName BINHEX_NAME = makeDatatypeName("bin.hex");
	public static final ExpandedName BINBASE64_NAME = makeDatatypeName("bin.base64");
	public static final ExpandedName CHAR_NAME = makeDatatypeName("char");
}
