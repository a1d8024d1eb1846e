package com.tibco.xml.schema.flavor;

/**
 * Determines from a system property whether the legacy compatibility
 * features of the XSDL flavor are to be used, or disabled.
 *
 */
public class LegacyModeDeterminator {
    public final static String LEGACY_ANY_ATOMIC_TYPE_PROPERTY_NAME = "com.tibco.xml.schema.flavor.XSDL.LEGACY";
    
    /**
     * Public and not final, so code elsewhere can still overwrite the value read at class load.
     */
    public static boolean XSDL_LEGACY_MODE = false;
    
    static {    
        // Read once, when the class loads. Only "true", in any case, turns legacy mode on. A
        // missing or other value leaves it off.
        if ("true".equalsIgnoreCase(System.getProperty(LEGACY_ANY_ATOMIC_TYPE_PROPERTY_NAME, "false"))) {
            XSDL_LEGACY_MODE = true;
        } else {
            XSDL_LEGACY_MODE = false;
        }
    }
}
