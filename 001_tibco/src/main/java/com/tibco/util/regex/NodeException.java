/*
 * Checked exception carrying cursor state, two nodes and an associated value. No message is passed
 * to Exception, so getMessage is null.
 */
package com.tibco.util.regex;

public class NodeException extends Exception {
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

  public NodeException(Cursor state, Node2 first, Node2 second, Object value) {
    this.state = state;
    this.first = first;
    this.second = second;
    this.value = value;
  }

  private Cursor state;
  private Node2 first;
  private Node2 second;
  private Object value;
}
