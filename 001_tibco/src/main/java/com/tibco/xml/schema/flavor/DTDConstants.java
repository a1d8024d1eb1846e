/*
 * Defines the expanded names of the DTD flavor's built-in types, each made with
 * ExpandedName.makeName from a local-name string inherited from FlavorConstants. The names come in
 * groups: the schema base types and the DTD attribute types first, then scalar datatypes such as
 * int, number, boolean, dates and times, then sized integers, floats, and finally uuid, uri,
 * binary and char. DTDFlavor extends this class and pairs each name with a type object built from
 * it, so a name added here has no type until DTDFlavor creates one.
 */
package com.tibco.xml.schema.flavor;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Constants for DTD Flavor
 */
public class DTDConstants extends FlavorConstants {

  /**
   * Null, matching the flavor built in DTDFlavor, whose supportsNamespaces returns false.
   */
  public static final String NAMESPACE = null;

  public static final ExpandedName ANYTYPE_NAME       = ExpandedName.makeName(XS_ANY_TYPE);
  public static final ExpandedName ANYSIMPLETYPE_NAME = ExpandedName.makeName(XS_ANY_SIMPLE_TYPE);
  public static final ExpandedName STRING_NAME        = ExpandedName.makeName(XS_STRING);
  /**
   * Protected rather than public, so only subclasses and this package can see it.
   */
  protected static final ExpandedName TOKEN_NAME      = ExpandedName.makeName(XS_TOKEN);
  public static final ExpandedName NMTOKEN_NAME       = ExpandedName.makeName(XS_NMTOKEN);
  public static final ExpandedName NMTOKENS_NAME      = ExpandedName.makeName(XS_NMTOKENS);
  public static final ExpandedName NAME_NAME          = ExpandedName.makeName(XS_NAME);
  public static final ExpandedName ID_NAME            = ExpandedName.makeName(XS_ID);
  public static final ExpandedName IDREF_NAME         = ExpandedName.makeName(XS_IDREF);
  public static final ExpandedName IDREFS_NAME        = ExpandedName.makeName(XS_IDREFS);
  public static final ExpandedName ENTITY_NAME        = ExpandedName.makeName(XS_ENTITY);
  public static final ExpandedName ENTITIES_NAME      = ExpandedName.makeName(XS_ENTITIES);
  /**
   * Built from s_NOTATION, the one public string in FlavorConstants, not from a protected XS_
   * constant.
   */
  public static final ExpandedName NOTATION_NAME      = ExpandedName.makeName(s_NOTATION);
                                         
  /**
   * Scalar datatype names; several local names contain a dot, for example "dateTime.tz" and
   * "time.tz".
   */
  public static final ExpandedName INT_NAME           = ExpandedName.makeName(XS_INT);
  public static final ExpandedName NUMBER_NAME        = ExpandedName.makeName(XS_NUMBER);
  public static final ExpandedName BOOLEAN_NAME       = ExpandedName.makeName(XS_BOOLEAN);
  public static final ExpandedName DATETIME_NAME      = ExpandedName.makeName(XS_DATE_TIME);
  public static final ExpandedName DATETIMETZ_NAME    = ExpandedName.makeName(XS_DATE_TIME_TZ);
  public static final ExpandedName DATE_NAME          = ExpandedName.makeName(XS_DATE);
  public static final ExpandedName TIME_NAME          = ExpandedName.makeName(XS_TIME);
  public static final ExpandedName TIMETZ_NAME        = ExpandedName.makeName(XS_TIME_TZ);
                            
  /**
   * Sized signed and unsigned integer names; DTDFlavor derives each of their types from INT.
   */
  public static final ExpandedName I1_NAME            = ExpandedName.makeName(XS_I1);
  public static final ExpandedName I2_NAME            = ExpandedName.makeName(XS_I2);
  public static final ExpandedName I4_NAME            = ExpandedName.makeName(XS_I4);
  public static final ExpandedName I8_NAME            = ExpandedName.makeName(XS_I8);
  public static final ExpandedName UI1_NAME           = ExpandedName.makeName(XS_UI1);
  public static final ExpandedName UI2_NAME           = ExpandedName.makeName(XS_UI2);
  public static final ExpandedName UI4_NAME           = ExpandedName.makeName(XS_UI4);
  public static final ExpandedName UI8_NAME           = ExpandedName.makeName(XS_UI8);
                                         
  /**
   * Float-family names; the R4 and R8 types derive from FLOAT, while FIXED144 uses the dotted
   * local name "fixed.14.4".
   */
  public static final ExpandedName FLOAT_NAME         = ExpandedName.makeName(XS_FLOAT);
  public static final ExpandedName R4_NAME            = ExpandedName.makeName(XS_R4);
  public static final ExpandedName R8_NAME            = ExpandedName.makeName(XS_R8);
  public static final ExpandedName FIXED144_NAME      = ExpandedName.makeName(FIXED_14_4);
                         
  /**
   * BINHEX and BINBASE64 are distinct names, although DTDFlavor gives both types the same value
   * type "binary".
   */
  public static final ExpandedName UUID_NAME          = ExpandedName.makeName(XS_UUID);
  public static final ExpandedName URI_NAME           = ExpandedName.makeName(XS_URI);
  public static final ExpandedName BINHEX_NAME        = ExpandedName.makeName(BIN_HEX);
  public static final ExpandedName BINBASE64_NAME     = ExpandedName.makeName(BIN_BASE64);
  public static final ExpandedName CHAR_NAME          = ExpandedName.makeName(XS_CHAR);

  /**
   * Public no-argument constructor; all of the class's fields are static.
   */
  public DTDConstants() {
  }
}
