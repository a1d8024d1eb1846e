/*
 * Declares the name of the resource bundle for WSDL error messages and the string keys of the
 * individual messages within it; the interface holds constants only and declares no methods.
 */
package com.tibco.xml.ws.wsdl;

public interface WsError
 {
  /**
   * Resource bundle for the error messages.
   */
  public static final String RSC = "com.tibco.xml.ws.wsdl.helpers.msgs.WSDL";
  
  /**
   * Each value must match an entry key in the bundle named by RSC, so changing a value string,
   * rather than a constant's name, changes which message text is found.
   */
  public static final String NO_TNS             	      = "no_tns";
 public static final String IMPLICIT_IMPORT		= "implicit_import";
 public static final String PATTERN_OO		        = "pat_out_out";
 public static final String PATTERN_II		        = "pat_in_in";
 public static final String PATTERN_MANY_MSGS		= "pat_many_msgs";
 public static final String PATTERN_NO_MSGS			= "pat_no_msgs";
 public static final String NO_URI             	      = "no_uri";
 public static final String NO_NAMESPACE			      = "no_ns";

 public static final String BAD_QNAME           	= "unrslvd";
public static final String BAD_OP_QNAME           	= "unrslvd_op";
 public static final String NS_WSDL_MISMATCH		    = "ns_wsdl_mismatch";
 public static final String NS_XSD_MISMATCH		      = "ns_xsd_mismatch";
 
 public static final String BEST_PRACTICE		        = "best_practice";
 
 public static final String MSG_MATCH_IN               = "msg_dir_match_in";

 public static final String MSG_MATCH_OUT                = "msg_dir_match_out";
 
 public static final String NO_INCLUDES      = "no_includes_wsdl";

}
