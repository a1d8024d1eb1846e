/*
 * Callback for a state object, with or without an associated PredicateNode.
 */
package com.tibco.util.regex;

public interface NodeHandler2 {
  void handle( Object state, PredicateNode node );

  void handle( Object state );
}
