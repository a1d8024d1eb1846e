/*
 * Checked exception recording the cursor state and the two nodes that failed to match; it has no
 * message text.
 */
package com.tibco.util.regex;

public class MismatchException extends Exception {
  public Cursor getState() {
    return state;
  }

  public Node2 getFirst() {
    return first;
  }

  public Node2 getSecond() {
    return second;
  }

  public MismatchException(Cursor state, Node2 first, Node2 second) {
    this.state = state;
    this.first = first;
    this.second = second;
  }

  private Cursor state;
  private Node2 first;
  private Node2 second;
}
