/*
 * Wraps a string as an xs:token: compile first normalizes the input through TokenParser.parse and
 * then stores the result, while the constructor stores its argument as given. isEqualOrDerived
 * accepts token and the types it derives from, normalizedString and string.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * The XML Schema token datatype.
 */
public class XsToken extends AbstractString {
  public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "token");

  @Override
  public ExpandedName getTypeName() {
    return NAME;
  }

  public XsToken(final String value) {
    super(value);
  }

  /**
   * Returns the token form of the given string.
   */
  public static String parseToken(final String source) {
    return TokenParser.parse(source);
  }

  public static XsToken compile(final String source) {
    return new XsToken(parseToken(source));
  }

  @Override
  public boolean isUnknownType() {
    return false;
  }

  @Override
  public XmlUberType getUberType() {
    return UT.TOKEN;
  }

  @Override
  public boolean isEqualOrDerived(ExpandedName typeExpandedName) {
    if (typeExpandedName.equals(NAME)) return true;
    if (typeExpandedName.equals(XsNormalizedString.NAME)) return true;
    if (typeExpandedName.equals(XsString.NAME)) return true;
    return false;
  }

}
