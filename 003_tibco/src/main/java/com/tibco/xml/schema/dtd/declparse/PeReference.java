package com.tibco.xml.schema.dtd.declparse;

/**
 * An object that represents a reference to a parameter entity definition.
 */
public interface PeReference
{
  /**
   * The PE reference appears in a list of element names.
   */
  public static final int TYPE_ELEMENT_NAME       = 1;

  /**
   * The PE reference appears in an element's model.
   */
  public static final int TYPE_CONTENT_MODEL      = 2;

  /**
   * The PE reference appears directly in an element definition.
   */
  public static final int TYPE_ELEMENT_DEFINITION = 3;

  /**
   * The PE reference appears in some other context.
   */
  public static final int TYPE_MISCELLANEOUS      = 4;

  /**
   * The type of reference.
   * @return The type of reference (as defined by the static fields in this interface).
   */
  public int getType();

  /**
   * Returns an int, unlike PeEntry.getName(), which gives the PE name as a String. The two are not
   * interchangeable.
   */
  public int getName();

  /**
   * Returns the contents of the given PE.
   * 
   * @return text contents of the referrent.
   * @see #referrentExists
   */
  public String getContents();

  /**
   * Returns true if the declaration that this PE reference points to actually occurs in the DTD.
   * 
   * @return True if the declaration referred to exists.
   */
  public boolean referrentExists();

}
