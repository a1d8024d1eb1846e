/*
 * Gathers the constants for the W3C XML Schema flavor: the schema, datatypes, instance and
 * facet-and-property namespaces, a family key, a resource path, and the qualified names of the
 * instance attributes type, nil, schemaLocation and noNamespaceSchemaLocation. Every built-in
 * datatype name goes through the private helper xsdName, so all of them share the schema namespace
 * and differ only in their local part. The namespace strings are compile-time constants, so the
 * ExpandedName fields can use them during class initialization no matter where they are declared.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;

public class XSDLConstants
    extends FlavorConstants {
    public static final String NAMESPACE = "http://www.w3.org/2001/XMLSchema";

    /**
     * Namespace for the facet-and-property annotations that the schema-for-datatypes standard
     * defines.
     */
    public static final String HFP = "http://www.w3.org/2001/XMLSchema-hasFacetAndProperty";

    public static final String DATATYPE_NAMESPACE = "http://www.w3.org/2001/XMLSchema-datatypes";

    public static final String INSTANCE_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * Short key for this schema flavor, apart from the namespace URIs.
     */
    public static final String FAMILY = "xsdl";

    /**
     * Slash-separated relative path ending in a slash, so a resource file name can be appended
     * directly.
     */
    public static final String RESOURCE_ROOT = "com/tibco/xml/rsc/";

    public static final String LOCALNAME_ATTR_TYPE = "type";

    /**
     * Qualified name of the instance type attribute, written xsi:type in documents, which names
     * the type an element uses.
     */
    public static final ExpandedName ENAME_ATTR_TYPE = ExpandedName.makeName(INSTANCE_NAMESPACE,
        LOCALNAME_ATTR_TYPE);

    public static final String LOCALNAME_ATTR_NIL = "nil";

    /**
     * Qualified name of the instance nil attribute (xsi:nil).
     */
    public static final ExpandedName ENAME_ATTR_NIL = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_NIL);

    public static final String LOCALNAME_ATTR_SCHEMA_LOCATION = "schemaLocation";

    /**
     * Qualified name of the instance attribute that pairs namespaces with schema locations.
     */
    public static final ExpandedName ENAME_ATTR_SCHEMA_LOCATION = ExpandedName.makeName(INSTANCE_NAMESPACE,
        LOCALNAME_ATTR_SCHEMA_LOCATION);

    public static final String LOCALNAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION = "noNamespaceSchemaLocation";

    /**
     * Qualified name of the instance attribute that gives a schema location for elements in no
     * namespace.
     */
    public static final ExpandedName ENAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION = ExpandedName.makeName(INSTANCE_NAMESPACE,
        LOCALNAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION);

    /**
     * Builds a name in the schema namespace, not in the instance or datatypes namespace, for each
     * predefined type below.
     */
    private static ExpandedName xsdName(final String localName) {
        return ExpandedName.makeName(NAMESPACE, localName);
    }

    //
    // Pre-defined types, e.g. int, double, etc
    //    
    public final static ExpandedName ANYTYPE_NAME = xsdName("anyType");

    /**
     * Root of the simple types, one step below anyType.
     */
    public final static ExpandedName ANY_SIMPLE_TYPE_NAME = xsdName("anySimpleType");

    public final static ExpandedName STRING_NAME = xsdName("string");

    public final static ExpandedName BOOLEAN_NAME = xsdName("boolean");

    public final static ExpandedName DECIMAL_NAME = xsdName("decimal");

    public final static ExpandedName FLOAT_NAME = xsdName("float");

    public final static ExpandedName DOUBLE_NAME = xsdName("double");

    public final static ExpandedName DURATION_NAME = xsdName("duration");

    public final static ExpandedName DATETIME_NAME = xsdName("dateTime");

    public final static ExpandedName TIME_NAME = xsdName("time");

    public final static ExpandedName DATE_NAME = xsdName("date");

    /**
     * The local names of the calendar-part types keep the standard's "g" prefix, for example
     * gYearMonth, although the field names drop it.
     */
    public final static ExpandedName YEAR_MONTH_NAME = xsdName("gYearMonth");

    public final static ExpandedName YEAR_NAME = xsdName("gYear");

    public final static ExpandedName MONTH_DAY_NAME = xsdName("gMonthDay");

    public final static ExpandedName DAY_NAME = xsdName("gDay");

    public final static ExpandedName MONTH_NAME = xsdName("gMonth");

    public final static ExpandedName HEX_BINARY_NAME = xsdName("hexBinary");

    public final static ExpandedName BASE64_BINARY_NAME = xsdName("base64Binary");

    /**
     * The field name says URI reference, but the local name is anyURI.
     */
    public final static ExpandedName URI_REFERENCE_NAME = xsdName("anyURI");

    public final static ExpandedName QNAME_NAME = xsdName("QName");

    public final static ExpandedName NOTATION_NAME = xsdName("NOTATION");

    public final static ExpandedName NORMALIZED_STRING_NAME = xsdName("normalizedString");

    public final static ExpandedName TOKEN_NAME = xsdName("token");

    public final static ExpandedName LANGUAGE_NAME = xsdName("language");

    public final static ExpandedName NMTOKEN_NAME = xsdName("NMTOKEN");

    public final static ExpandedName NMTOKENS_NAME = xsdName("NMTOKENS");

    public final static ExpandedName NAME_NAME = xsdName("Name");

    public final static ExpandedName NCNAME_NAME = xsdName("NCName");

    public final static ExpandedName ID_NAME = xsdName("ID");

    public final static ExpandedName IDREF_NAME = xsdName("IDREF");

    public final static ExpandedName IDREFS_NAME = xsdName("IDREFS");

    public final static ExpandedName ENTITY_NAME = xsdName("ENTITY");

    public final static ExpandedName ENTITIES_NAME = xsdName("ENTITIES");

    /**
     * From here on are integer and its restrictions: the non-positive branch, the signed widths
     * long, int, short and byte, then the non-negative branch.
     */
    public final static ExpandedName INTEGER_NAME = xsdName("integer");

    public final static ExpandedName NON_POSITIVE_INTEGER_NAME = xsdName("nonPositiveInteger");

    public final static ExpandedName NEGATIVE_INTEGER_NAME = xsdName("negativeInteger");

    public final static ExpandedName LONG_NAME = xsdName("long");

    public final static ExpandedName INT_NAME = xsdName("int");

    public final static ExpandedName SHORT_NAME = xsdName("short");

    public final static ExpandedName BYTE_NAME = xsdName("byte");

    public final static ExpandedName NON_NEGATIVE_INTEGER_NAME = xsdName("nonNegativeInteger");

    /**
     * The unsigned widths restrict nonNegativeInteger, in falling order of range.
     */
    public final static ExpandedName UNSIGNED_LONG_NAME = xsdName("unsignedLong");

    public final static ExpandedName UNSIGNED_INT_NAME = xsdName("unsignedInt");

    public final static ExpandedName UNSIGNED_SHORT_NAME = xsdName("unsignedShort");

    public final static ExpandedName UNSIGNED_BYTE_NAME = xsdName("unsignedByte");

    public final static ExpandedName POSITIVE_INTEGER_NAME = xsdName("positiveInteger");

}
