package com.tibco.xml.transform.node;

/**
 * Specialized interface for a list of sort keys.
 * 
 */
public interface NodeList4 extends NodeSequenceBase {
  /**
   * Get the sort key at the given index.
   * @param index the index of the sort key to return
   * @return the sort key at the given index
   */
  SortKey getNodeAt (int index);

  /**
   * Replace the element at the specified position in this list with the
   * specified element.
   *
   * @param index index of element to replace.
   * @param node element to be stored at the specified position.
   * @return the element previously at the specified position.
   *
   */
  SortKey replaceNodeAt (int index, SortKey node);

  /**
   * Returns the index in this list of the specified element.
   * @param node the element to look up.
   * @return the index of the element.
   */
  int indexOfNode (SortKey node);

  /**
   * Inserts the specified element at the specified position in this list.
   *
   * @param index index at which the specified element is to be inserted.
   * @param node element to be inserted.
   */
  void insertNodeAt (int index, SortKey node);

  /**
   * Removes the element at the specified position in this list.
   * Returns the element that was removed from the list.
   *
   */
  SortKey removeNodeAt (int index);
}
