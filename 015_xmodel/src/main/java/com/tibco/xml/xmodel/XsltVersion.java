/*
 * Names the two XSLT versions, each printing as its version number through toString, with v2_0 as
 * DEFAULT_VERSION; also holds the URIs naming XPath 1.0 and 2.0.
 */
package com.tibco.xml.xmodel;

/**
 * Enumeration of versions of the XSLT spec
 * 
 */

public enum XsltVersion {
  
  v1_0("1.0"),
  v2_0("2.0");
  
  private String mStringRep;
  
  XsltVersion(String pStringRep) {
    mStringRep = pStringRep;
  }
  
  public String toString() {
    return mStringRep;
  }
  
  public static XsltVersion DEFAULT_VERSION = v2_0;
  
  public static final String XPath1String = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath1.0";
  public static final String XPath2String = "urn:oasis:names:tc:wsbpel:2.0:sublang:xpath2.0";
}
