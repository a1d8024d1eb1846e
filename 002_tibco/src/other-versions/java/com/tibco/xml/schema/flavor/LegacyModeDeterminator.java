/*
 * Sets a process-wide legacy-mode switch once, at class load, from a system property.
 */
package com.tibco.xml.schema.flavor;

public class LegacyModeDeterminator {
    public final static String LEGACY_ANY_ATOMIC_TYPE_PROPERTY_NAME = "com.tibco.xml.schema.flavor.XSDL.LEGACY";

    public static boolean XSDL_LEGACY_MODE = false;
    
    static {
        // The property defaults to "true", so legacy mode is on unless the property holds another
        // value; the comparison ignores case.
        final String prop = System.getProperty(LegacyModeDeterminator.LEGACY_ANY_ATOMIC_TYPE_PROPERTY_NAME, "true");
        if("true".equalsIgnoreCase(prop)) 
            XSDL_LEGACY_MODE = true;
        else
            XSDL_LEGACY_MODE = false;
    }
}
