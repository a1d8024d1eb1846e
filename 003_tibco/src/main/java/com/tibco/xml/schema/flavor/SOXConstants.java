/*
 * Defines the expanded names of the built-in SOX types, each a local name qualified by one fixed
 * namespace, along with that namespace, a prefix string and two target strings. SOX builds its
 * native types from these names, and the inherited FlavorConstants strings are not used for them.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;

public class SOXConstants extends FlavorConstants {

    public static final String NAMESPACE = "urn:x-commerceone:document:com:commerceone:schema.sox";
    /**
     * NAMESPACE begins with exactly this prefix, so a string that starts with the SOX namespace
     * also starts with URI_PREFIX.
     */
    public static final String URI_PREFIX = "urn:x-commerceone:document:";

    public static final String PI_TARGET_SOXTYPE = "soxtype";
    public static final String PI_TARGET_IMPORT  = "import";

    public static final ExpandedName ANYTYPE_NAME = soxName("anyType");
    public static final ExpandedName BOOLEAN_NAME = soxName("boolean");
    public static final ExpandedName STRING_NAME  = soxName("string");
    public static final ExpandedName URI_NAME     = soxName("URI");
    public static final ExpandedName NUMBER_NAME  = soxName("number");
    public static final ExpandedName FLOAT_NAME   = soxName("float");
    public static final ExpandedName DOUBLE_NAME  = soxName("double");
    public static final ExpandedName INT_NAME     = soxName("int");
    public static final ExpandedName LONG_NAME    = soxName("long");
    public static final ExpandedName BYTE_NAME    = soxName("byte");
    public static final ExpandedName ID_NAME      = soxName("ID");
    public static final ExpandedName IDREF_NAME   = soxName("IDREF");
    public static final ExpandedName IDREFS_NAME  = soxName("IDREFS");
    public static final ExpandedName NMTOKEN_NAME = soxName("NMTOKEN");
    public static final ExpandedName NMTOKENS_NAME = soxName("NMTOKENS");

    /**
     * These local names are all lower case; "datetime" differs from the "dateTime" spelling used
     * for the DTD names.
     */
    public static final ExpandedName DATE_NAME     = soxName("date");
    public static final ExpandedName TIME_NAME     = soxName("time");
    public static final ExpandedName DATETIME_NAME = soxName("datetime");

    /**
     * NAMESPACE is a compile-time constant, so it already holds its value when the name fields
     * above call this during static initialization. For example, soxName("int") yields the name
     * "int" qualified by NAMESPACE.
     */
    private static ExpandedName soxName(String localPart) {
        return ExpandedName.makeName(NAMESPACE, localPart);
    }
}
