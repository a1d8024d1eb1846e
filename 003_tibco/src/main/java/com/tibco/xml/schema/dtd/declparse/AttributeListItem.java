package com.tibco.xml.schema.dtd.declparse;

/**
 * The abstract syntax for attributes allows for three types of declaration. This class provides
 * access to common information about these entities.
 */
public interface AttributeListItem
{
  /**
   * This item refers to an attribute group.
   */
  public static final int TYPE_ATTRIBUTE_GROUP_REFERENCE = 1;

  /**
   * This item refers to an attribute group, but does not contain a list of the individual attributes
   * associated with it (it may be an unparseable PE reference).
   */
  public static final int TYPE_UNKNOWN_ATTRIBUTE_GROUP_REFERENCE = 2;


  /**
   * This item defines a single attribute.
   */
  public static final int TYPE_ATTRIBUTE_DEFINITION = 3;


  /**
   * Returns the type of this attribute list item. This will be one of the static definitions given above.
   * @return The type of this attribute list item.
   */
  public int getListItemType();

  /**
   * Returns the unique name for this member of an attribute list.
   * This is the name of the attribute or parameter entity
   * for direct definitions or references, respectively.
   * @return The name of the list entry.
   */
  public String getEntryName();

  /**
   * Returns any trailing whitespace that occurs after this item.
   * @return Trailing whitespace.
   */
  public String getTrailingSpace();

}
