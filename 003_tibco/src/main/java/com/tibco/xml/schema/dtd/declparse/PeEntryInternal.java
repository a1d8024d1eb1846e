package com.tibco.xml.schema.dtd.declparse;

/**
 * An internal parameter entity. This is a parameter entity that was defined without using an external identifier using
 * SYSTEM or PUBLIC. This provides extra information about the definition of this PE.
 */
public interface PeEntryInternal extends PeEntry
{

  /**
   * Returns the value of this parameter entity.
   * 
   * @return The value of this parameter entity.
   */
  public String getValue();

  /**
   * Returns the location of this parameter entity definition.
   * 
   * @return The location of this PE.
   */
  public ParseLocation getLocation();
}
