/*
 * Rewrites a pattern node while reporting to a handler, and checks applicability.
 */
package com.tibco.util.regex;

public interface Transformer2 {
  Node2 rewrite( Node2 pattern, Object in, NodeHandler2 out );

  boolean matches( Node2 pattern );
}
