package com.tibco.util.regexpr2;

/**
 * A sequence term matches what its first subterm matches
 * followed by what its second subterm matches.
 * This interface guarantees no operations beyond those in the
 * <code>Binary</code> interface.
 *
 * @see Binary
 */
public interface Sequence
  extends Binary
{
}
