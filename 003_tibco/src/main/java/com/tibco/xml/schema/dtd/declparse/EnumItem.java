package com.tibco.xml.schema.dtd.declparse;

/**
 * A single item in an enumeration, e.g. an item in an attribute enumerated
 * list or NOTATION attribute type, providing whitespace formatting.
 */
public interface EnumItem
{
  /**
   * Returns the whitespace that occurs before this enumeration item, following a '('
   * or the '|' that preceded the item in the list.
   * @return Any whitespace.
   */
  public String getSpaceBefore();

  /**
   * Returns the name of this enumeration item. Note, if this is a
   * PE reference, this actually returns the referred PE's definition contents.
   * This will include prefix, if applicable.
   * @return The item's value.
   */
  public String getName();

  /**
   * Returns the whitespace that occurs after this enumeration item, following the
   * item name itself and before either a ')', or the next '|' in the list.
   * @return Any whitespace.
   */
  public String getSpaceAfter();

  /**
   * If a PE was used to make this enumeration entry, returns the
   * PE's name, including prefix, if applicable. Otherwise, returns null.
   * @return The name of the PE that specifies this enumeration item's value.
   */
  public String getNamePe();
}
