/*
 * Receives the outcome of leaf matching for each token: either the leaf that matched or a failure.
 */
package com.tibco.util.regexpr2;

public interface LeafResultHandler
{
  public void handleMatch( Object token, Leaf leaf );
  public void handleFailure( Object token );
}
