package com.tibco.xml.transform.node;

/**
 * An iterator for ExtendedNode2.
 * 
 */
public interface NodeCursor {
  /**
   * Check hasMore before each call to next.
   */
  public boolean hasMore();
  public ExtendedNode2 next();
  public void reset();
}
