/*
 * Names XQueryX elements as ExpandedNames in one namespace and fixes three version numbers as
 * BigDecimal values; the class holds constants only.
 */
package com.tibco.xml.xqueryx;

import com.tibco.xml.data.primitive.ExpandedName;

import java.math.BigDecimal;

/**
 * A bunch of common constants used by the implementation
 */

public class XQueryXConstants {
    
    public static final String XQUERYX_NAMESPACE = "http://www.w3.org/2003/12/XQueryX";
    
    /**
     * Private, so the class is never instantiated.
     */
    private XQueryXConstants (){
    }
    
    /**
     * BigDecimal.equals also compares scale, so 1.0 is not equal to 1.00, while compareTo treats
     * them as equal.
     */
    public static final BigDecimal VERSION_1_0 = new BigDecimal("1.0");
    public static final BigDecimal VERSION_1_1 = new BigDecimal("1.1");
    public static final BigDecimal VERSION_2_0 = new BigDecimal("2.0");
    
    public static final ExpandedName
        EXPR = ExpandedName.makeName(XQUERYX_NAMESPACE, "expr"),
        FUNCTION_NAME = ExpandedName.makeName(XQUERYX_NAMESPACE, "functionName"),
        NAME = ExpandedName.makeName(XQUERYX_NAMESPACE, "name"),
        PARAMETERS = ExpandedName.makeName(XQUERYX_NAMESPACE, "parameters"),
        FLWR_EXPR = ExpandedName.makeName(XQUERYX_NAMESPACE, "flwrExpr"),
        FUNCTION_CALL_EXPR = ExpandedName.makeName(XQUERYX_NAMESPACE, "functionCallExpr"),
        VARIABLE = ExpandedName.makeName(XQUERYX_NAMESPACE, "variable");
}
