package com.tibco.xml.schema.dtd.declparse;

import java.util.Iterator;

/**
 * Represents an attribute definition as it appears in an ATTLIST declaration in a DTD.
 */
public interface Attribute extends AttributeListItem
{
  /**
   * The attribute type is CDATA.
   */
  public static final int TYPE_CDATA         = 1;

  /**
   * The attribute type is ID.
   */
  public static final int TYPE_ID            = 2;

  /**
   * The attribute type is IDREF.
   */
  public static final int TYPE_IDREF         = 3;

  /**
   * The attribute type is IDREFS.
   */
  public static final int TYPE_IDREFS        = 4;

  /**
   * The attribute type is ENTITY.
   */
  public static final int TYPE_ENTITY        = 5;

  /**
   * The attribute type is ENTITIES.
   */
  public static final int TYPE_ENTITIES      = 6;

  /**
   * The attribute type is NMTOKEN.
   */
  public static final int TYPE_NMTOKEN       = 7;

  /**
   * The attribute type is NMTOKENS.
   */
  public static final int TYPE_NMTOKENS      = 8;

  /**
   * The attribute type is an enumeration (set of interpreted strings).
   */
  public static final int TYPE_ENUMERATION   = 9;

  /**
   * The attribute type is an enumeration of notations.
   */
  public static final int TYPE_NOTATION   = 10;

  /**
   * The attribute type refers to a PE that does not contain a valid data type.
   */
  public static final int TYPE_UNKNOWN_PE   = 11;

  /**
   * The attribute is optional.
   */
  public static final int DEFAULT_IMPLIED    = 1;

  /**
   * The attribute is required.
   */
  public static final int DEFAULT_REQUIRED   = 2;

  /**
   * The attribute value is fixed to a constant.
   */
  public static final int DEFAULT_FIXED      = 3;

  /**
   * The attribute is optional, but a default value is provided.
   */
  public static final int DEFAULT_OPTIONAL   = 4;

  /**
   * Returns the type of this attribute. This will be one of the static definitions given above.
   * @return The type of this attribute.
   */
  public int getType();

  /**
   * If the attribute refers to a PE for the type, returns the PE's name, including prefix if applicable.
   * Otherwise, returns null.
   * @return The name of the PE that defines this attribute's type.
   */
  public String getTypePe();

  /**
   * For enumeration attributes, returns the list of EnumItem's of the attribute.
   * @return An iterator of EnumItem's, or null if this is not an enumerated attribute.
   */
  public Iterator values();

  /**
   * Returns the whitespace (if any) that appears after the keyword of an enumerated
   * or NOTATION type, e.g. "( a  |  b)".
   * @return The whitespace (if any).
   */
  public String getSpaceAfterType();

  /**
   * If a PE is referenced for the attribute name, returns the PE's name including prefix
   * if applicable. Otherwise, returns null.
   * @return The name of the PE that defines the attribute's name.
   */
  public String getNamePe();

  /**
   * Returns any whitespace that occurs after the attribute name.
   * @return Whitespace after the attribute name.
   */
  public String getSpaceAfterName();

  /**
   * Returns the value of the default type of the attribute. This will be one
   * of the constants defined in this class.
   * @return The default type of the attribute.
   */
  public int getDefaultType();

  /**
   * Returns any whitespace that occurs after the attribute default type.
   * @return Whitespace after the attribute default type.
   */
  public String getSpaceAfterDefaultType();

  /**
   * If the attribute value is fixed or optional, returns the default value of the attribute.
   * Otherwise, returns null.
   * @return The default value of the attribute, or null, if the type is not fixed or optional.
   */
  public String getDefaultValue();

  /**
   * If the attribute value is fixed or optional, returns the quote used to
   * surround the default value of the attribute.
   * @return The quote used (e.g. ', or ").
   */
  public char getDefaultQuote();

  /**
   * If a PE reference was used to provide the default value of the
   * attribute, returns the name of the given PE.
   * Otherwise, returns null.
   * @return The name of the PE that defines the attribute's default value, or null if none is used.
   */
  public String getDefaultPe();

  /**
   * Returns any whitespace that occurs after the enumeration list.
   * @return Whitespace after the enumeration list.
   */
  public String getSpaceAfterEnum();

}
