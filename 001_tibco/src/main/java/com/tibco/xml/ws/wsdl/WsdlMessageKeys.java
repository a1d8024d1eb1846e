/*
 * Holds the WSDL messages bundle name and a set of key strings as constants. Interface fields are
 * implicitly public, static and final, so implementers can use them unqualified.
 */
package com.tibco.xml.ws.wsdl;

public interface WsdlMessageKeys {
    /** The messages bundle name */
    public static final String MESSAGES_BUNDLE =
        "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL";

    public static final String NO_TNS = "no_tns";
    
    public static final String IMPLICIT_IMPORT = "implicit_import";
    
    /**
     * The four pattern keys share the pat_ prefix; all sixteen key values in this interface are
     * distinct.
     */
    public static final String PAT_OUT_OUT = "pat_out_out";
    public static final String PAT_IN_IN = "pat_in_in";
    public static final String PAT_MANY_MSGS = "pat_many_msgs";
    public static final String PAT_NO_MSGS = "pat_no_msgs";
    
    public static final String NO_URI = "no_uri";
    
    public static final String NO_NS = "no_ns";
    
    /**
     * The value is abbreviated, unlike the constant name, so a text search must use unrslvd;
     * UNRESOLVED_OP follows the same form.
     */
    public static final String UNRESOLVED = "unrslvd";
    
    public static final String UNRESOLVED_OP = "unrslvd_op";
    
    public static final String NS_WSDL_MISMATCH = "ns_wsdl_mismatch";
    
    public static final String NS_XSD_MISMATCH = "ns_xsd_mismatch";
    
    public static final String BEST_PRACTICE = "best_practice";
    
    public static final String MSG_DIR_MATCH_IN = "msg_dir_match_in";
    
    public static final String MSG_DIR_MATCH_OUT = "msg_dir_match_out";
    
    public static final String NO_INCLUDES_WSDL = "no_includes_wsdl";
}
