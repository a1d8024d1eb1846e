/*
 * Holds the namespace strings and expanded names, each a namespace paired with a local name, for
 * the built-in type names and instance attributes of one schema namespace, all as static
 * constants. The plain strings are constant expressions, so the compiler inlines them into classes
 * that use them, and editing one means recompiling those classes. The ExpandedName fields are
 * built when the class initialises: each attribute name pairs INSTANCE_NAMESPACE with the
 * LOCALNAME string above it, and each type name uses NAMESPACE. Many field names match those in
 * XSDLConstants while their local names differ.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Named qualnames in XS(20001024) and XSI(20001024) namespaces.
 */
public class XSDL20001024Constants extends FlavorConstants {
    /**
     * Base string for the namespaces below: DATATYPE_NAMESPACE and INSTANCE_NAMESPACE are this
     * value plus a suffix, so editing it changes all three.
     */
    public static final String NAMESPACE = "http://www.w3.org/2000/10/XMLSchema"; //$NON-NLS-1$

    /**
     * Written out in full rather than built from NAMESPACE, so it does not follow an edit to
     * NAMESPACE.
     */
    public static final String HFP = "http://www.w3.org/2000/10/XMLSchema-hasFacetAndProperty"; //$NON-NLS-1$
    /**
     * Concatenated at compile time: NAMESPACE followed by "-datatypes". No expanded name in this
     * class uses it.
     */
    public static final String DATATYPE_NAMESPACE = NAMESPACE + "-datatypes"; //$NON-NLS-1$
    /**
     * Namespace of the four instance attributes below, kept apart from NAMESPACE, which holds the
     * type names.
     */
    public static final String INSTANCE_NAMESPACE = NAMESPACE + "-instance"; //$NON-NLS-1$

    /**
     * Each LOCALNAME string keeps the bare local name beside its ENAME, and the ENAME is built
     * from it, so changing the string changes both.
     */
    public static final String LOCALNAME_ATTR_TYPE = "type"; //$NON-NLS-1$
    public static final ExpandedName ENAME_ATTR_TYPE = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_TYPE);
    /**
     * This namespace's attribute is "null", where XSDLConstants uses "nil" under a different field
     * name.
     */
    public static final String LOCALNAME_ATTR_NULL = "null"; //$NON-NLS-1$
    public static final ExpandedName ENAME_ATTR_NULL = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_NULL);
    public static final String LOCALNAME_ATTR_SCHEMA_LOCATION = "schemaLocation"; //$NON-NLS-1$
    public static final ExpandedName ENAME_ATTR_SCHEMA_LOCATION = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_SCHEMA_LOCATION);
    public static final String LOCALNAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION = "noNamespaceSchemaLocation"; //$NON-NLS-1$
    public static final ExpandedName ENAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION = ExpandedName.makeName(INSTANCE_NAMESPACE, LOCALNAME_ATTR_NO_NAMESPACE_SCHEMA_LOCATION);

    /**
     * Type names live in NAMESPACE, not DATATYPE_NAMESPACE, so a lookup that uses the datatype
     * namespace will not match them.
     */
    public static final ExpandedName ANYTYPE_NAME = ExpandedName.makeName(NAMESPACE, "anyType"); //$NON-NLS-1$

    public static final ExpandedName ANYSIMPLETYPE_NAME = ExpandedName.makeName(NAMESPACE, "anySimpleType"); //$NON-NLS-1$

    public static final ExpandedName STRING_NAME = ExpandedName.makeName(NAMESPACE, "string"); //$NON-NLS-1$
    public static final ExpandedName BOOLEAN_NAME = ExpandedName.makeName(NAMESPACE, "boolean"); //$NON-NLS-1$
    public static final ExpandedName DECIMAL_NAME = ExpandedName.makeName(NAMESPACE, "decimal"); //$NON-NLS-1$
    public static final ExpandedName FLOAT_NAME = ExpandedName.makeName(NAMESPACE, "float"); //$NON-NLS-1$
    public static final ExpandedName DOUBLE_NAME = ExpandedName.makeName(NAMESPACE, "double"); //$NON-NLS-1$
    /**
     * timeDuration, recurringDuration and binary have no same-named counterpart in XSDLConstants,
     * which uses duration, hexBinary and base64Binary instead.
     */
    public static final ExpandedName TIME_DURATION_NAME = ExpandedName.makeName(NAMESPACE, "timeDuration"); //$NON-NLS-1$
    public static final ExpandedName RECURRING_DURATION_NAME = ExpandedName.makeName(NAMESPACE, "recurringDuration"); //$NON-NLS-1$
    public static final ExpandedName BINARY_NAME = ExpandedName.makeName(NAMESPACE, "binary"); //$NON-NLS-1$
    /**
     * The field name matches XSDLConstants, but the local name here is "uriReference" and there it
     * is "anyURI", so the two ExpandedNames differ.
     */
    public static final ExpandedName URI_REFERENCE_NAME = ExpandedName.makeName(NAMESPACE, "uriReference"); //$NON-NLS-1$

    public static final ExpandedName ID_NAME = ExpandedName.makeName(NAMESPACE, "ID"); //$NON-NLS-1$
    public static final ExpandedName IDREF_NAME = ExpandedName.makeName(NAMESPACE, "IDREF"); //$NON-NLS-1$
    public static final ExpandedName ENTITY_NAME = ExpandedName.makeName(NAMESPACE, "ENTITY"); //$NON-NLS-1$
    public static final ExpandedName QNAME_NAME = ExpandedName.makeName(NAMESPACE, "QName"); //$NON-NLS-1$
    /**
     * CDATA appears only in this class; XSDLConstants has normalizedString in its place.
     */
    public static final ExpandedName CDATA_NAME = ExpandedName.makeName(NAMESPACE, "CDATA"); //$NON-NLS-1$
    public static final ExpandedName TOKEN_NAME = ExpandedName.makeName(NAMESPACE, "token"); //$NON-NLS-1$
    public static final ExpandedName LANGUAGE_NAME = ExpandedName.makeName(NAMESPACE, "language"); //$NON-NLS-1$
    public static final ExpandedName IDREFS_NAME = ExpandedName.makeName(NAMESPACE, "IDREFS"); //$NON-NLS-1$
    public static final ExpandedName ENTITIES_NAME = ExpandedName.makeName(NAMESPACE, "ENTITIES"); //$NON-NLS-1$
    public static final ExpandedName NMTOKEN_NAME = ExpandedName.makeName(NAMESPACE, "NMTOKEN"); //$NON-NLS-1$
    public static final ExpandedName NMTOKENS_NAME = ExpandedName.makeName(NAMESPACE, "NMTOKENS"); //$NON-NLS-1$
    public static final ExpandedName NAME_NAME = ExpandedName.makeName(NAMESPACE, "Name"); //$NON-NLS-1$
    public static final ExpandedName NCNAME_NAME = ExpandedName.makeName(NAMESPACE, "NCName"); //$NON-NLS-1$
    public static final ExpandedName NOTATION_NAME = ExpandedName.makeName(NAMESPACE, "NOTATION"); //$NON-NLS-1$
    /**
     * Signed integer names, from integer down through the non-positive, negative and fixed-width
     * kinds.
     */
    public static final ExpandedName INTEGER_NAME = ExpandedName.makeName(NAMESPACE, "integer"); //$NON-NLS-1$
    public static final ExpandedName NON_POSITIVE_INTEGER_NAME = ExpandedName.makeName(NAMESPACE, "nonPositiveInteger"); //$NON-NLS-1$
    public static final ExpandedName NEGATIVE_INTEGER_NAME = ExpandedName.makeName(NAMESPACE, "negativeInteger"); //$NON-NLS-1$
    public static final ExpandedName LONG_NAME = ExpandedName.makeName(NAMESPACE, "long"); //$NON-NLS-1$
    public static final ExpandedName INT_NAME = ExpandedName.makeName(NAMESPACE, "int"); //$NON-NLS-1$
    public static final ExpandedName SHORT_NAME = ExpandedName.makeName(NAMESPACE, "short"); //$NON-NLS-1$
    public static final ExpandedName BYTE_NAME = ExpandedName.makeName(NAMESPACE, "byte"); //$NON-NLS-1$

    /**
     * Non-negative and unsigned integer names, ending with positiveInteger.
     */
    public static final ExpandedName NON_NEGATIVE_INTEGER_NAME = ExpandedName.makeName(NAMESPACE, "nonNegativeInteger"); //$NON-NLS-1$
    public static final ExpandedName UNSIGNED_LONG_NAME = ExpandedName.makeName(NAMESPACE, "unsignedLong"); //$NON-NLS-1$
    public static final ExpandedName UNSIGNED_INT_NAME = ExpandedName.makeName(NAMESPACE, "unsignedInt"); //$NON-NLS-1$
    public static final ExpandedName UNSIGNED_SHORT_NAME = ExpandedName.makeName(NAMESPACE, "unsignedShort"); //$NON-NLS-1$
    public static final ExpandedName UNSIGNED_BYTE_NAME = ExpandedName.makeName(NAMESPACE, "unsignedByte"); //$NON-NLS-1$
    public static final ExpandedName POSITIVE_INTEGER_NAME = ExpandedName.makeName(NAMESPACE, "positiveInteger"); //$NON-NLS-1$

    /**
     * Time and date names such as timeInstant, century and the recurring forms have no counterpart
     * in XSDLConstants, so code moving between the classes must map them by hand.
     */
    public static final ExpandedName TIME_INSTANT_NAME = ExpandedName.makeName(NAMESPACE, "timeInstant"); //$NON-NLS-1$
    public static final ExpandedName TIME_NAME = ExpandedName.makeName(NAMESPACE, "time"); //$NON-NLS-1$
    public static final ExpandedName TIME_PERIOD_NAME = ExpandedName.makeName(NAMESPACE, "timePeriod"); //$NON-NLS-1$
    public static final ExpandedName DATE_NAME = ExpandedName.makeName(NAMESPACE, "date"); //$NON-NLS-1$
    public static final ExpandedName MONTH_NAME = ExpandedName.makeName(NAMESPACE, "month"); //$NON-NLS-1$
    public static final ExpandedName YEAR_NAME = ExpandedName.makeName(NAMESPACE, "year"); //$NON-NLS-1$
    public static final ExpandedName CENTURY_NAME = ExpandedName.makeName(NAMESPACE, "century"); //$NON-NLS-1$
    public static final ExpandedName RECURRING_DATE_NAME = ExpandedName.makeName(NAMESPACE, "recurringDate"); //$NON-NLS-1$
    public static final ExpandedName RECURRING_DAY_NAME = ExpandedName.makeName(NAMESPACE, "recurringDay"); //$NON-NLS-1$

}
