package com.tibco.util.regexpr2;

/**
 * The failure term is one that matches nothing, not even the
 * empty string.
 *
 * This interface guarantees no operations beyond those in the
 * <code>Term</code> interface.
 *
 * @see Term
 */
public interface Fail
  extends Term
{
}
