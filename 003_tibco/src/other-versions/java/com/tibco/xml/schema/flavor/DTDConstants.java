/*
 * Lists the expanded names of the built-in DTD types, all without a namespace, for DTDFlavor to
 * turn into types. Besides XML Schema style names such as string, ID and NMTOKEN, it names dotted
 * and short forms such as dateTime.tz, fixed.14.4, i4 and r8. Each name is built with the
 * one-argument makeName from a literal rather than from the inherited FlavorConstants strings,
 * although every literal here equals one of those strings.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * DTD Flavor based constants.  See DTDFlavor on
 * how to create DTD based schema components.
 *
 */
public class DTDConstants extends FlavorConstants {

    /**
     * NAMESPACE is null and every name below is unqualified, in line with DTDFlavor's flavor
     * reporting that it does not support namespaces.
     */
    public static final String NAMESPACE = null;

    // built-in types
    public static final ExpandedName ANYTYPE_NAME       = ExpandedName.makeName("anyType");
    public static final ExpandedName ANYSIMPLETYPE_NAME = ExpandedName.makeName("anySimpleType");
    public static final ExpandedName STRING_NAME        = ExpandedName.makeName("string");
    /**
     * TOKEN_NAME is protected, unlike the other names, so it is visible only to subclasses and to
     * classes in this package.
     */
    protected static final ExpandedName TOKEN_NAME          = ExpandedName.makeName("token");
    public static final ExpandedName NMTOKEN_NAME       = ExpandedName.makeName("NMTOKEN");
    public static final ExpandedName NMTOKENS_NAME      = ExpandedName.makeName("NMTOKENS");
    public static final ExpandedName NAME_NAME          = ExpandedName.makeName("Name");
    public static final ExpandedName ID_NAME            = ExpandedName.makeName("ID");
    public static final ExpandedName IDREF_NAME         = ExpandedName.makeName("IDREF");
    public static final ExpandedName IDREFS_NAME        = ExpandedName.makeName("IDREFS");
    public static final ExpandedName ENTITY_NAME        = ExpandedName.makeName("ENTITY");
    public static final ExpandedName ENTITIES_NAME      = ExpandedName.makeName("ENTITIES");
    public static final ExpandedName NOTATION_NAME      = ExpandedName.makeName("NOTATION");
    public static final ExpandedName INT_NAME           = ExpandedName.makeName("int");
    public static final ExpandedName NUMBER_NAME        = ExpandedName.makeName("number");
    public static final ExpandedName BOOLEAN_NAME       = ExpandedName.makeName("boolean");
    public static final ExpandedName DATETIME_NAME      = ExpandedName.makeName("dateTime");
    /**
     * Each ".tz" name sits next to its base name, but they are built differently: DTDFlavor
     * derives dateTime.tz from dateTime, while time.tz becomes a separate value type with no base.
     */
    public static final ExpandedName DATETIMETZ_NAME    = ExpandedName.makeName("dateTime.tz");
    public static final ExpandedName DATE_NAME          = ExpandedName.makeName("date");
    public static final ExpandedName TIME_NAME          = ExpandedName.makeName("time");
    public static final ExpandedName TIMETZ_NAME        = ExpandedName.makeName("time.tz");
    /**
     * i1 through ui8 become types derived from int in DTDFlavor, and r4 and r8 types derived from
     * float, so they inherit those types' value types rather than declaring their own.
     */
    public static final ExpandedName I1_NAME            = ExpandedName.makeName("i1");
    public static final ExpandedName I2_NAME            = ExpandedName.makeName("i2");
    public static final ExpandedName I4_NAME            = ExpandedName.makeName("i4");
    public static final ExpandedName I8_NAME            = ExpandedName.makeName("i8");
    public static final ExpandedName UI1_NAME           = ExpandedName.makeName("ui1");
    public static final ExpandedName UI2_NAME           = ExpandedName.makeName("ui2");
    public static final ExpandedName UI4_NAME           = ExpandedName.makeName("ui4");
    public static final ExpandedName UI8_NAME           = ExpandedName.makeName("ui8");
    public static final ExpandedName FLOAT_NAME         = ExpandedName.makeName("float");
    public static final ExpandedName R4_NAME            = ExpandedName.makeName("r4");
    public static final ExpandedName R8_NAME            = ExpandedName.makeName("r8");
    public static final ExpandedName FIXED144_NAME      = ExpandedName.makeName("fixed.14.4");
    public static final ExpandedName UUID_NAME          = ExpandedName.makeName("uuid");
    public static final ExpandedName URI_NAME           = ExpandedName.makeName("uri");
    public static final ExpandedName BINHEX_NAME        = ExpandedName.makeName("bin.hex");
    public static final ExpandedName BINBASE64_NAME     = ExpandedName.makeName("bin.base64");
    public static final ExpandedName CHAR_NAME          = ExpandedName.makeName("char");
}
