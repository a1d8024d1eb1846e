package com.tibco.util.regexpr2;

/**
 * An empty term is one that matches the empty string.
 *
 * This interface guarantees no operations beyond those in the
 * <code>Term</code> interface.
 *
 * @see Term
 */
public interface Empty
  extends Term
{
}
