/*
 * Names four boolean switches as expanded names in one namespace and maps each one to a JVM system
 * property. Callers pass one of the public constants to getFeature. getFeature reads the matching
 * property again on every call, so a property set at runtime affects later lookups. A property
 * that is not set counts as false.
 */
package com.tibco.xml;

import com.tibco.xml.data.primitive.ExpandedName;

public class XmlSdkFeatures {

    /**
     * Create dateTime with timezone when creating a xs:dateTime.
     * System property: com.tibco.xml.xpath.create-dateTime.has.timezone
     * Default Value: boolean false
     */
    public static final Object CREATE_DATETIME_HAS_TIMEZONE =
        ExpandedName.makeName("http://www.tibco.com/xmlsdk",
            "xpath-create-dateTime-has-timezone");

    /**
     * Treat undefined variable reference as an error.
     * System property: com.tibco.xml.xpath.variable-declaration-required
     * Default Value: boolean false
     */
    public static final Object VARIABLE_DECLARATION_REQUIRED =
        ExpandedName.makeName("http://www.tibco.com/xmlsdk",
            "xpath-variable-declaration-required");
    
    /**
     * Preserve boolean lexical value.
     * System property: com.tibco.xml.schema.preserve-boolean-lexical-value
     * Default Value: boolean false
     */
    public static final Object PRESERVE_BOOLEAN_LEXICAL_VALUE =
        ExpandedName.makeName("http://www.tibco.com/xmlsdk",
            "XMLSchema-datatypes-preserve-boolean-lexical-value");
    /**
     * Allow exponential notation in decimals.
     * System property: com.tibco.xml.data.primitive.values.decimal-allows-exponential
     * Default Value: boolean false
     */
    public static final Object DECIMAL_ALLOWS_EXPONENTIAL =
        ExpandedName.makeName("http://www.tibco.com/xmlsdk",
            "decimal-allows-exponential");
    
    /**
     * Compares the key against each constant with equals. It returns true only when the mapped
     * property's text is "true" in any letter case, because Boolean.valueOf treats every other
     * text as false. For example, -Dcom.tibco.xml.xpath.variable-declaration-required=TRUE makes
     * VARIABLE_DECLARATION_REQUIRED true, while the value yes makes it false. The system property
     * names differ from the local parts of the constants, so each branch spells out its property
     * name.
     */
    public static boolean getFeature(Object key) {
        if (key instanceof ExpandedName) {
            ExpandedName xkey = (ExpandedName) key;
            if (xkey.equals(CREATE_DATETIME_HAS_TIMEZONE)) {
                String value = System.getProperty(
                    "com.tibco.xml.xpath.create-dateTime.has.timezone",
                    "false");
                return (Boolean.valueOf(value)).booleanValue();
            } else if (xkey.equals(VARIABLE_DECLARATION_REQUIRED)) {
                String value = System.getProperty(
                    "com.tibco.xml.xpath.variable-declaration-required",
                    "false");
                return (Boolean.valueOf(value)).booleanValue();
            } else if (xkey.equals(PRESERVE_BOOLEAN_LEXICAL_VALUE)) {
                String value = System.getProperty(
                    "com.tibco.xml.schema.preserve-boolean-lexical-value",
                    "false");
                return (Boolean.valueOf(value)).booleanValue();
            } else if (xkey.equals(DECIMAL_ALLOWS_EXPONENTIAL)) {
                String value = System.getProperty(
                    "com.tibco.xml.data.primitive.values.decimal-allows-exponential",
                    "false");
                return (Boolean.valueOf(value)).booleanValue();
            }
        }
        // Reached for a null key, for a key that is not an ExpandedName, and for any other name.
        // The message quotes the key's string form, so a null key shows as key="null".
        throw new IllegalArgumentException("key=\"" + key + "\"");
    }
    
    private XmlSdkFeatures() {
    }
    
}
