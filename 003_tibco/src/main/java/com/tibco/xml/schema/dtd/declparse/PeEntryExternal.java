package com.tibco.xml.schema.dtd.declparse;

/**
 * A parameter entity defined as an external id. This provides extra information about the
 * location of the external resource referred to by this PE.
 */
public interface PeEntryExternal extends PeEntry
{
  /**
   * Returns the system id (URI) given in the external id definition.
   * 
   * @return The system id.
   */
  public String getSystemId();

  /**
   * Returns the public identifier from the definition of this PE.
   * 
   * @return The public identifier, or null, if not given.
   */
  public String getPublicId();

}
