package com.tibco.util.regexpr2;

/**
 * An interleave term designates a term that can match any interleaving
 * of the tokens matched by its subterms.
 * This interface guarantees no operations beyond those in the
 * <code>Binary</code> interface.
 *
 * @see Binary
 */
public interface Interleave
  extends Binary
{
}
