/*
 * Holds expression error names, each an expanded name that pairs the one private error namespace
 * with a local code.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Names of expression errors.
 */
public class ExprError {
  private static final String errorNamespace     = "http://www.w3.org/2001/12/xquery-error";

  public static final ExpandedName ILLEGAL_ARGUMENT_EXCEPTION  = ExpandedName.makeName(errorNamespace, "XQE0001"); 

}
