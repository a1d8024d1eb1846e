package com.tibco.xml.schema.dtd.declparse;

import java.util.Iterator;

/**
 * Represents one particle definition from the content model of an element.
 */
public interface ContentModelItem
{
  /**
   * The model is defined as PCDATA.
   */
  public static final int PCDATA_MODEL    = 1;
  /**
   * The model is defined as a choice list including other items.
   */
  public static final int CHOICE_MODEL    = 2;
  /**
   * The model is defined as a sequence including other items.
   */
  public static final int SEQUENCE_MODEL  = 3;
  /**
   * The model is defined to make a reference to another element.
   */
  public static final int ELEMENT_REF     = 4;
  /**
   * The model is defined by referring to a PE whose content validly evaluates to a definition.
   */
  public static final int PE_REF          = 5;
  /**
   * The model is "ANY", indicating the children of this element could contain any model.
   */
  public static final int ANY             = 6;
  /**
   * The model is "EMPTY", indicating that an element of this type has no children.
   */
  public static final int EMPTY           = 7;
  /**
   * The model is defined by referring to a PE that is not defined.
   */
  public static final int UNDEF_PE_REF    = 8;
  /**
   * A PCDATA component in a mixed content model, e.g. (#PCDATA | EL1 | EL2).
   */
  public static final int PCDATA_ITEM  = 9;

  /**
   * Item type value 10. The item-type and occurrence constants reuse the values 1 to 4, so compare
   * getItemType() only with the item-type constants and getOccurrence() only with the OCCURS_
   * constants.
   */
  public static final int PE_EXTENSION_REF      =  10;


  /**
   * The member occurrence is defined to be exactly one time
   */
  public static final int OCCURS_ONCE       =  1;
  /**
   * The member occurrence is defined as any number of times, including zero
   */
  public static final int OCCURS_ANY        =  2;
  /**
   * The member occurrence is defined as zero or one time(s).
   */
  public static final int OCCURS_ZERO_OR_ONE=  3;
  /**
   * The member occurrence is defined as one or more times.
   */
  public static final int OCCURS_ONE_OR_MORE=  4;


  /**
   * If this item represents an element or PE reference, returns the name
   * of the referenced element or PE.
   * @return The name of the reference.
   */
  public String getReferenceName();

  /**
   * If this item represents a grouping of elements (choice or sequence) then this
   * returns an Iterator of the child elements. If not, it returns null.
   * @return An Iterator of component items, or null, if this is not a list of component items.
   */
  public Iterator getChildren();

  /**
   * Returns one of the type values given above depending on what
   * kind of definition the component represents.
   * @return The type of model represented by the item.
   */
  public int getItemType();

  /**
   * Returns the occurrence rule for this item.
   * @return The occurrence rule for this item.
   */
  public int getOccurrence();

  /**
   * Returns the whitespace that occurs before this component definition.
   * @return Whitespace before the definition.
   */
  public String getSpaceBefore();

  /**
   * Returns the whitespace that occurs after this component definition, but
   * before any of its sibling definitions.
   * @return Whitespace after the definition.
   */
  public String getSpaceAfter();
}
