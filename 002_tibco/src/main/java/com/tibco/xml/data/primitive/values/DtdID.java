package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * DTD ID type.
 * <p/>
 */
public class DtdID extends AbstractString {

  /**
   * Built from the local name only, with no namespace; type checks compare against this exact
   * name.
   */
  public static final ExpandedName NAME = ExpandedName.makeName("ID");

  /* Private constructor */
  private DtdID(String v) {
    super(v);
  }

  /**
   * Takes a given string and parses it into an ID.
   *
   * @return A String of the parsed ID
   * @throws XmlAtomicValueParseException 
   */
  public static String parseDtdID(String str)
      throws XmlAtomicValueParseException {
    // ID checking is handed wholly to the XML Name rules, so any string accepted as a Name is
    // accepted as an ID. A failure surfaces as XmlAtomicValueParseException.
    return XsName.parseName(str);
  }

  /**
   * Compile a Dtd ID value from its string representation.
   *
   * @param str string to parse
   * @return compiled value
   * @throws XmlAtomicValueParseException
   *           if the string does not represent a valid value.
   */
  public static DtdID compile(String str)
      throws XmlAtomicValueParseException{

    // Parsing runs before construction, so a DtdID only ever holds text that passed the Name
    // check.
    return new DtdID(parseDtdID(str));
  }

  /**
   * True for ID itself and for each type listed as its base, up to string. Any other name gives
   * false.
   */
  public boolean isEqualOrDerived(ExpandedName type) {
    if(type.equals(NAME)) return true;
    if(type.equals(XsName.NAME)) return true;
    if(type.equals(XsToken.NAME)) return true;
    if(type.equals(XsNormalizedString.NAME)) return true;
    if(type.equals(XsString.NAME)) return true;
    return false;
  }

  /*
   * (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlAtomicValue#getUberType()
   */
  public XmlUberType getUberType() {
    return UT.DTD_ID;
  }

  /*
   * (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlAtomicValue#isUnknownType()
   */
  public boolean isUnknownType() {
    return false;
  }

  /*
   * (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlAtomicValue#getTypeName()
   */
  public ExpandedName getTypeName() {
    return NAME;
  }

  /* (non-Javadoc)
   * Two IDs are equal when their string forms are equal
   */
  @Override
  public boolean equals(Object other) {
    // Only another DtdID can be equal. A DtdIDREF or a plain string with the same text is not
    // equal.
    if (other instanceof DtdID) {
      DtdID dtdid = (DtdID)other;
      return castAsString().equals(dtdid.castAsString());
    }
    return false;
  }

}
