package com.tibco.util.regex;

public interface Node2 {
  /**
   * The result is whatever the given NodeVisitor returns for this node.
   */
  Object accept( NodeVisitor v );
  
  boolean isTerminal();
}
