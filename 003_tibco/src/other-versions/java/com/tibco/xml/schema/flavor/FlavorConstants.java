/*
 * Collects the local names of built-in types as plain strings for subclasses such as DTDConstants
 * and SOXConstants. Alongside XML Schema style names such as anyURI, gYearMonth and unsignedShort,
 * it holds dotted and short forms such as bin.base64, dateTime.tz, fixed.14.4, i4 and r8. The
 * values are bare local names with no namespace or prefix.
 */
package com.tibco.xml.schema.flavor;

/**
 * Each field is named s_ followed by its value, with dots turned into underscores, so s_fixed_14_4
 * holds "fixed.14.4"; the fields are sorted alphabetically, ignoring case.
 */
public class FlavorConstants {
    /**
     * All the constants are protected except s_NOTATION, so they are visible only to subclasses
     * and to classes in this package.
     */
    protected static final String s_anySimpleType      = "anySimpleType";
    protected static final String s_anyType            = "anyType";
    /**
     * No name in DTDConstants or SOXConstants has this value.
     */
    protected static final String s_anyAtomicType      = "anyAtomicType";
    protected static final String s_anyURI             = "anyURI";
    protected static final String s_base64Binary       = "base64Binary";
    protected static final String s_bin_base64         = "bin.base64";
    protected static final String s_bin_hex            = "bin.hex";
    protected static final String s_boolean            = "boolean";
    protected static final String s_byte               = "byte";
    protected static final String s_char               = "char";
    /**
     * Case matters: s_dateTime holds "dateTime", the spelling DTDConstants uses, while
     * SOXConstants spells its date-time name "datetime", which has no constant here.
     */
    protected static final String s_date               = "date";
    protected static final String s_dateTime           = "dateTime";
    protected static final String s_dateTime_tz        = "dateTime.tz";
    protected static final String s_decimal            = "decimal";
    protected static final String s_double             = "double";
    protected static final String s_duration           = "duration";
    protected static final String s_ENTITIES           = "ENTITIES";
    protected static final String s_ENTITY             = "ENTITY";
    protected static final String s_fixed_14_4         = "fixed.14.4";
    protected static final String s_float              = "float";
    protected static final String s_gDay               = "gDay";
    protected static final String s_gMonth             = "gMonth";
    protected static final String s_gMonthDay          = "gMonthDay";
    protected static final String s_gYear              = "gYear";
    protected static final String s_gYearMonth         = "gYearMonth";
    protected static final String s_hexBinary          = "hexBinary";
    protected static final String s_i1                 = "i1";
    protected static final String s_i2                 = "i2";
    protected static final String s_i4                 = "i4";
    protected static final String s_i8                 = "i8";
    protected static final String s_ID                 = "ID";
    protected static final String s_IDREF              = "IDREF";
    protected static final String s_IDREFS             = "IDREFS";
    protected static final String s_int                = "int";
    protected static final String s_integer            = "integer";
    protected static final String s_language           = "language";
    protected static final String s_long               = "long";
    protected static final String s_Name               = "Name";
    protected static final String s_NCName             = "NCName";
    protected static final String s_negativeInteger    = "negativeInteger";
    protected static final String s_NMTOKEN            = "NMTOKEN";
    protected static final String s_NMTOKENS           = "NMTOKENS";
    protected static final String s_nonNegativeInteger = "nonNegativeInteger";
    protected static final String s_nonPositiveInteger = "nonPositiveInteger";
    protected static final String s_normalizedString   = "normalizedString";
    /**
     * s_NOTATION is the only public constant, so any class can read it, even outside this package
     * and class hierarchy.
     */
    public static final String s_NOTATION              = "NOTATION";
    protected static final String s_number             = "number";
    protected static final String s_positiveInteger    = "positiveInteger";
    protected static final String s_QName              = "QName";
    protected static final String s_r4                 = "r4";
    protected static final String s_r8                 = "r8";
    protected static final String s_short              = "short";
    protected static final String s_string             = "string";
    protected static final String s_time               = "time";
    protected static final String s_time_tz            = "time.tz";
    protected static final String s_token              = "token";
    protected static final String s_ui1                = "ui1";
    protected static final String s_ui2                = "ui2";
    protected static final String s_ui4                = "ui4";
    protected static final String s_ui8                = "ui8";
    protected static final String s_unsignedByte       = "unsignedByte";
    protected static final String s_unsignedInt        = "unsignedInt";
    protected static final String s_unsignedLong       = "unsignedLong";
    protected static final String s_unsignedShort      = "unsignedShort";
    /**
     * s_uri is lower case; SOXConstants' upper-case "URI" is a different string and has no
     * constant here.
     */
    protected static final String s_uri                = "uri";
    protected static final String s_uuid               = "uuid";
}
