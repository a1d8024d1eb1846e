/*
 * Holds the namespace strings and expanded names for the built-in type names and instance
 * attributes of a second schema namespace, laid out like XSDL20001024Constants with some names
 * changed. It adds a family label and a resource path, and builds its type names through the
 * private helper xsdName, which pairs NAMESPACE with a local name. The plain strings are
 * compile-time constants that are inlined into the classes using them, while the ExpandedName
 * fields are created when the class initialises.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Named qualnames in XSDL and XSDL instance namespaces.
 */
public class XSDLConstants extends FlavorConstants {
    /**
     * Base for DATATYPE_NAMESPACE and INSTANCE_NAMESPACE and the namespace that xsdName uses for
     * every type name.
     */
    public static final String NAMESPACE = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$

    /**
     * Written out in full rather than built from NAMESPACE, so it does not follow an edit to
     * NAMESPACE.
     */
    public static final String HFP = "http://www.w3.org/2001/XMLSchema-hasFacetAndProperty"; //$NON-NLS-1$
    public static final String DATATYPE_NAMESPACE = NAMESPACE + "-datatypes"; //$NON-NLS-1$
    public static final String INSTANCE_NAMESPACE = NAMESPACE + "-instance"; //$NON-NLS-1$

    /**
     * A short label for this set of constants; nothing in the class reads it.
     */
    public static final String FAMILY = "xsdl"; //$NON-NLS-1$

    /**
     * A slash-separated path that ends in a slash, so a file name can be appended to it directly.
     */
    public static final String RESOURCE_ROOT = "com/tibco/xml/rsc/"; //$NON-NLS-1$

    public static final String LOCALNAME_ATTR_TYPE = "type"; //$NON-NLS-1$
    public static final ExpandedName ENAME_ATTR_TYPE = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_TYPE);
    /**
     * The attribute here is "nil", while XSDL20001024Constants has "null" under a different field
     * name.
     */
    public static final String LOCALNAME_ATTR_NIL = "nil"; //$NON-NLS-1$
    public static final ExpandedName ENAME_ATTR_NIL = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_NIL);
    public static final String LOCALNAME_ATTR_SCHEMA_LOCATION = "schemaLocation"; //$NON-NLS-1$
    public static final ExpandedName ENAME_ATTR_SCHEMA_LOCATION = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_SCHEMA_LOCATION);
    public static final String LOCALNAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION = "noNamespaceSchemaLocation"; //$NON-NLS-1$
    public static final ExpandedName ENAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION);

    /**
     * Called only while static fields initialise; each call builds its ExpandedName from NAMESPACE
     * and never from DATATYPE_NAMESPACE.
     */
    private static ExpandedName xsdName(String n) {
        return ExpandedName.makeName(NAMESPACE, n);
    }
    /**
     * anyAtomicType appears only in this class; XSDL20001024Constants has no such name.
     */
    public static final ExpandedName ANYTYPE_NAME = xsdName("anyType"); //$NON-NLS-1$
    public static final ExpandedName ANY_SIMPLE_TYPE_NAME = xsdName("anySimpleType"); //$NON-NLS-1$
    public static final ExpandedName ANY_ATOMIC_TYPE_NAME = xsdName("anyAtomicType"); //$NON-NLS-1$
    

// primitive
    public static final ExpandedName STRING_NAME = xsdName("string"); //$NON-NLS-1$
    public static final ExpandedName BOOLEAN_NAME = xsdName("boolean"); //$NON-NLS-1$
    public static final ExpandedName DECIMAL_NAME = xsdName("decimal"); //$NON-NLS-1$
    public static final ExpandedName FLOAT_NAME = xsdName("float"); //$NON-NLS-1$
    public static final ExpandedName DOUBLE_NAME = xsdName("double"); //$NON-NLS-1$
    /**
     * duration and dateTime replace that class's timeDuration and timeInstant.
     */
    public static final ExpandedName DURATION_NAME = xsdName("duration"); //$NON-NLS-1$
    public static final ExpandedName DATETIME_NAME = xsdName("dateTime"); //$NON-NLS-1$
    public static final ExpandedName TIME_NAME = xsdName("time"); //$NON-NLS-1$
    public static final ExpandedName DATE_NAME = xsdName("date"); //$NON-NLS-1$
    /**
     * The field names drop the "g" prefix: YEAR_NAME is "gYear" and MONTH_NAME is "gMonth", unlike
     * the other class, whose "year" and "month" sit under the same field names.
     */
    public static final ExpandedName YEAR_MONTH_NAME = xsdName("gYearMonth"); //$NON-NLS-1$
    public static final ExpandedName YEAR_NAME = xsdName("gYear"); //$NON-NLS-1$
    public static final ExpandedName MONTH_DAY_NAME = xsdName("gMonthDay"); //$NON-NLS-1$
    public static final ExpandedName DAY_NAME = xsdName("gDay"); //$NON-NLS-1$
    public static final ExpandedName MONTH_NAME = xsdName("gMonth"); //$NON-NLS-1$
    /**
     * Two binary encodings replace the single "binary" name of XSDL20001024Constants.
     */
    public static final ExpandedName HEX_BINARY_NAME = xsdName("hexBinary"); //$NON-NLS-1$
    public static final ExpandedName BASE64_BINARY_NAME = xsdName("base64Binary"); //$NON-NLS-1$
    /**
     * The field is named URI_REFERENCE_NAME, but its local name is "anyURI".
     */
    public static final ExpandedName URI_REFERENCE_NAME = xsdName("anyURI"); //$NON-NLS-1$
    public static final ExpandedName QNAME_NAME = xsdName("QName"); //$NON-NLS-1$
    public static final ExpandedName NOTATION_NAME = xsdName("NOTATION"); //$NON-NLS-1$
    // derived
    public static final ExpandedName NORMALIZED_STRING_NAME = xsdName("normalizedString"); //$NON-NLS-1$
    /**
     * Derived string types; normalizedString, just above, appears only in this class.
     */
    public static final ExpandedName TOKEN_NAME = xsdName("token"); //$NON-NLS-1$
    public static final ExpandedName LANGUAGE_NAME = xsdName("language"); //$NON-NLS-1$
    public static final ExpandedName NMTOKEN_NAME = xsdName("NMTOKEN"); //$NON-NLS-1$
    public static final ExpandedName NMTOKENS_NAME = xsdName("NMTOKENS"); //$NON-NLS-1$
    public static final ExpandedName NAME_NAME = xsdName("Name"); //$NON-NLS-1$
    public static final ExpandedName NCNAME_NAME = xsdName("NCName"); //$NON-NLS-1$
    public static final ExpandedName ID_NAME = xsdName("ID"); //$NON-NLS-1$
    public static final ExpandedName IDREF_NAME = xsdName("IDREF"); //$NON-NLS-1$
    public static final ExpandedName IDREFS_NAME = xsdName("IDREFS"); //$NON-NLS-1$
    public static final ExpandedName ENTITY_NAME = xsdName("ENTITY"); //$NON-NLS-1$
    public static final ExpandedName ENTITIES_NAME = xsdName("ENTITIES"); //$NON-NLS-1$
    /**
     * Integer family, in the same order as in XSDL20001024Constants, from integer down to
     * positiveInteger.
     */
    public static final ExpandedName INTEGER_NAME = xsdName("integer"); //$NON-NLS-1$
    public static final ExpandedName NON_POSITIVE_INTEGER_NAME = xsdName("nonPositiveInteger"); //$NON-NLS-1$
    public static final ExpandedName NEGATIVE_INTEGER_NAME = xsdName("negativeInteger"); //$NON-NLS-1$
    public static final ExpandedName LONG_NAME = xsdName("long"); //$NON-NLS-1$
    public static final ExpandedName INT_NAME = xsdName("int"); //$NON-NLS-1$
    public static final ExpandedName SHORT_NAME = xsdName("short"); //$NON-NLS-1$
    public static final ExpandedName BYTE_NAME = xsdName("byte"); //$NON-NLS-1$
    public static final ExpandedName NON_NEGATIVE_INTEGER_NAME = xsdName("nonNegativeInteger"); //$NON-NLS-1$
    public static final ExpandedName UNSIGNED_LONG_NAME = xsdName("unsignedLong"); //$NON-NLS-1$
    public static final ExpandedName UNSIGNED_INT_NAME = xsdName("unsignedInt"); //$NON-NLS-1$
    public static final ExpandedName UNSIGNED_SHORT_NAME = xsdName("unsignedShort"); //$NON-NLS-1$
    public static final ExpandedName UNSIGNED_BYTE_NAME = xsdName("unsignedByte"); //$NON-NLS-1$
    public static final ExpandedName POSITIVE_INTEGER_NAME = xsdName("positiveInteger"); //$NON-NLS-1$

}
