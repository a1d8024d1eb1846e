package com.tibco.util.regexpr2;

/**
 * A Kleene term is a term that can match its subterm any number
 * of times, including zero.
 * This interface guarantees no operations beyond those in the
 * <code>Unary</code> interface.
 *
 * @see Unary
 */
public interface Kleene
  extends Unary
{
}
