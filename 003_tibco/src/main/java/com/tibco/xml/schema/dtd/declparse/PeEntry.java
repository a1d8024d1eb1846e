package com.tibco.xml.schema.dtd.declparse;

/**
 * A parameter entity definition.
 */
public interface PeEntry
{
  /**
   * Returns the name of the parameter entity, without the % sign.
   * @return The PE's name.
   */
  public String getName();

  /**
   * Returns true if this PE is an internal PE (i.e. occurs within a single entity, not as an external id).
   * Returns false if the PE occurs within an external id.
   * @return True for internal, false for external.
   */
  public boolean isInternal();
}
