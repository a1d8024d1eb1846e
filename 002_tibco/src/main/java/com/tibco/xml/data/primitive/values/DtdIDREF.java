package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * DTD IDREF type.
 * <p/>
 */
public class DtdIDREF extends AbstractString {

  /**
   * Qualified with the XML Schema namespace; type checks compare against this exact name.
   */
  public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "IDREF");

  /* Private constructor */
  private DtdIDREF(String v) {
    super(v);
  }

  /**
   * Takes a given string and parses it into an IDREF.
   *
   * @return A String of the parsed IDREF
   * @throws XmlAtomicValueParseException 
   */
  public static String parseDtdIDREF(String str)
      throws XmlAtomicValueParseException {
    // Uses the same Name rules as DtdID, so every valid ID string is also a valid IDREF string.
    // Failures surface as XmlAtomicValueParseException.
    return XsName.parseName(str);
  }

  /**
   * Compile a Dtd IDREF value from its string representation.
   *
   * @param str string to parse
   * @return compiled value
   * @throws XmlAtomicValueParseException
   *           if the string does not represent a valid value.
   */
  public static DtdIDREF compile(String str)
      throws XmlAtomicValueParseException{

    // Parsing runs before construction, so a DtdIDREF only ever holds text that passed the Name
    // check.
    return new DtdIDREF(parseDtdIDREF(str));
  }

  /**
   * True for IDREF itself and for each type listed as its base, up to string. Any other name gives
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
    return UT.DTD_IDREF;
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
   * Two IDREFs are equal when their string forms are equal
   */
  @Override
  public boolean equals(Object other) {
    // Only another DtdIDREF can be equal. A DtdID with the same text is not equal.
    if (other instanceof DtdIDREF) {
      DtdIDREF dtdidref = (DtdIDREF)other;
      return castAsString().equals(dtdidref.castAsString());
    }
    return false;
  }

}
