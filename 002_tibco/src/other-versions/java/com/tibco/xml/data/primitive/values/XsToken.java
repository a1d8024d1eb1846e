/*
 * Represents an xs:token string value. compile passes the input through
 * WhitespaceNormalizer.normalize before wrapping it, while the public constructor hands the string
 * to the superclass without normalizing it first. The type reports itself as derived from both
 * normalizedString and string.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * token datatype
 * <p/>
 * In xs namespace - built-in derived
 * <p/>
 * <definition name="token">
 * <simple>
 * <restriction base="normalizedString">
 * </restriction>
 * </simple>
 * </definition>
 * 
 */
public class XsToken
  extends AbstractString {

  public static final ExpandedName NAME = ExpandedName
    .makeName("http://www.w3.org/2001/XMLSchema", "token");

  static public String parseToken(String token) {
    return WhitespaceNormalizer.normalize (token);
  }
  
  static public XsToken compile(String s) {
    return new XsToken(parseToken(s));
  }

  public XsToken(String value) {
    super(value);
  }

  public boolean isUnknownType() {
    return false;
  }

  public XmlUberType getUberType() {
    return UT.TOKEN;
  }

  /**
   * Returns true for token and for each type it derives from, normalizedString and string, so a
   * token is accepted wherever either of those names is expected.
   */
  public boolean isEqualOrDerived(ExpandedName typeName) {
    if (typeName.equals(NAME)) {
      return true;
    }
    if(typeName.equals (XsNormalizedString.NAME)){
      return true;
    }
    if(typeName.equals (XsString.NAME)){
      return true;
    }
    return false;
  }

  public ExpandedName getTypeName() {
    return NAME;
  }
}
