/*
 * Holds the local-name strings that flavors turn into type names. Most are XML Schema built-in
 * names, and some are dotted or short names such as bin.base64, dateTime.tz, fixed.14.4, i1 and
 * r4. The constants are protected and visible to subclasses such as DTDConstants and to this
 * package, except s_NOTATION, which is public. DTDConstants builds names from only part of this
 * set; the rest, for example the gYear family or unsignedShort, are not used there.
 */
package com.tibco.xml.schema.flavor;

/**
 * Constants used by all flavors.
 */
public class FlavorConstants {
    
    /**
     * Strings are listed in rough alphabetical order by value, not grouped by flavor.
     */
    protected static final String XS_ANY_SIMPLE_TYPE       = "anySimpleType";
    protected static final String XS_ANY_TYPE              = "anyType";
    protected static final String XS_ANY_URI               = "anyURI";
    protected static final String XS_BASE64_BINARY         = "base64Binary";
    /**
     * Dotted binary names, separate from the schema names base64Binary and hexBinary above.
     */
    protected static final String BIN_BASE64               = "bin.base64";
    protected static final String BIN_HEX                  = "bin.hex";
    protected static final String XS_BOOLEAN               = "boolean";
    protected static final String XS_BYTE                  = "byte";
    protected static final String XS_CHAR                   = "char";
    protected static final String XS_DATE                  = "date";
    protected static final String XS_DATE_TIME             = "dateTime";
    /**
     * Time-zone variants are written as the base name plus ".tz".
     */
    protected static final String XS_DATE_TIME_TZ          = "dateTime.tz";
    protected static final String XS_DECIMAL               = "decimal";
    protected static final String XS_DOUBLE                = "double";
    protected static final String XS_DURATION              = "duration";
    protected static final String XS_ENTITIES              = "ENTITIES";
    protected static final String XS_ENTITY                = "ENTITY";
    /**
     * The dots are part of the name string itself.
     */
    protected static final String FIXED_14_4               = "fixed.14.4";
    protected static final String XS_FLOAT                 = "float";
    protected static final String XS_G_DAY                 = "gDay";
    protected static final String XS_G_MONTH               = "gMonth";
    protected static final String XS_G_MONTH_DAY           = "gMonthDay";
    protected static final String XS_G_YEAR                = "gYear";
    protected static final String XS_G_YEAR_MONTH          = "gYearMonth";
    protected static final String XS_HEX_BINARY            = "hexBinary";
    /**
     * Short integer codes; the "u" prefix marks the unsigned variants, and the digit is kept as
     * written.
     */
    protected static final String XS_I1                    = "i1";
    protected static final String XS_I2                    = "i2";
    protected static final String XS_I4                    = "i4";
    protected static final String XS_I8                    = "i8";
    /**
     * ID, IDREF and IDREFS are upper-case, as DTD attribute types are written.
     */
    protected static final String XS_ID                    = "ID";
    protected static final String XS_IDREF                 = "IDREF";
    protected static final String XS_IDREFS                = "IDREFS";
    protected static final String XS_INT                   = "int";
    protected static final String XS_INTEGER               = "integer";
    protected static final String XS_LANGUAGE              = "language";
    protected static final String XS_LONG                  = "long";
    /**
     * A capital N separates "Name" from the NAME_NAME constant built from it and from "NCName".
     */
    protected static final String XS_NAME                  = "Name";
    protected static final String XS_NCNAME                = "NCName";
    protected static final String XS_NEGATIVE_INTEGER      = "negativeInteger";
    protected static final String XS_NMTOKEN               = "NMTOKEN";
    protected static final String XS_NMTOKENS              = "NMTOKENS";
    protected static final String XS_NON_NEGATIVE_INTEGER  = "nonNegativeInteger";
    protected static final String XS_NON_POSITIVE_INTEGER  = "nonPositiveInteger";
    protected static final String XS_NORMALIZED_STRING     = "normalizedString";
    /**
     * The only public constant here, so code outside subclasses and this package can read it.
     */
    public static final String s_NOTATION                  = "NOTATION";
    protected static final String XS_NUMBER                = "number";
    protected static final String XS_POSITIVE_INTEGER      = "positiveInteger";
    protected static final String XS_QNAME                 = "QName";
    /**
     * Float codes, used by DTDConstants for R4_NAME and R8_NAME.
     */
    protected static final String XS_R4                    = "r4";
    protected static final String XS_R8                    = "r8";
    protected static final String XS_SHORT                 = "short";
    protected static final String XS_STRING                = "string";
    protected static final String XS_TIME                  = "time";
    protected static final String XS_TIME_TZ               = "time.tz";
    protected static final String XS_TOKEN                 = "token";
    /**
     * Unsigned counterparts of i1 through i8.
     */
    protected static final String XS_UI1                   = "ui1";
    protected static final String XS_UI2                   = "ui2";
    protected static final String XS_UI4                   = "ui4";
    protected static final String XS_UI8                   = "ui8";
    protected static final String XS_UNSIGNED_BYTE         = "unsignedByte";
    protected static final String XS_UNSIGNED_INT          = "unsignedInt";
    protected static final String XS_UNSIGNED_LONG         = "unsignedLong";
    protected static final String XS_UNSIGNED_SHORT        = "unsignedShort";
    /**
     * "uri" is a separate name from XS_ANY_URI's "anyURI"; DTDConstants builds URI_NAME from this
     * one.
     */
    protected static final String XS_URI                   = "uri";
    /**
     * Last constant; the class declares no methods.
     */
    protected static final String XS_UUID                  = "uuid";
    
    
}
