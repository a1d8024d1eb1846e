package com.tibco.xml.xvalidate;

/**
 * Defines the Interface of objects that will dispatch instances
 * to the proper adjunct event handler.
 */
public interface AdjunctEventSupplier {

  /**
   * Add an adjunct event handler.
   * See AdjunctEventHandler for more.
   *
   * @param adjunctEventHandler    the AdjunctEventHandler to add
   */
  public void addAdjunctEventHandler(AdjunctEventHandler adjunctEventHandler);

  /**
   * Remove an adjunct event handler.
   * See AdjunctEventHandler for more.
   *
   * @param adjunctEventHandler    the AdjunctEventHandler to remove
   */
  public void removeAdjunctEventHandler(AdjunctEventHandler adjunctEventHandler);
}
