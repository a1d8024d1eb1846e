/*
 * Checked exception that only carries data: cursor state, two nodes, a value and an item list. It
 * sets no message, so getMessage returns null.
 */
package com.tibco.util.regex;

import java.util.List;

public class FailureException extends Exception {
  public Cursor getState() {
    return state;
  }

  public Node2 getFirst() {
    return first;
  }

  public Node2 getSecond() {
    return second;
  }

  public Object getValue() {
    return value;
  }

  public List getItems() {
    return items;
  }

  /**
   * Stores every argument as given, null included; the getters return the same references.
   */
  public FailureException(Cursor state, Node2 first, Node2 second, Object value,
                          List items) {
    this.state = state;
    this.first = first;
    this.second = second;
    this.value = value;
    this.items = items;
  }

  private Cursor state;
  private Node2 first;
  private Node2 second;
  private Object value;
  private List items;
}
