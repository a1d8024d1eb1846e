package com.tibco.util.regex;

public interface NodeExecutor {
  /**
   * Executes the pattern represented by the given
   * node against the values supplied by the given cursor.
   */
  void execute(Cursor cur, Node2 node)
      throws FailureException, NodeException, MismatchException;
}
