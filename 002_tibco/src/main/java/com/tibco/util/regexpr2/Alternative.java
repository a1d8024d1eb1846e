package com.tibco.util.regexpr2;

/**
 * An <i>alternative</i> term matches what either of its two
 * subterms matches.
 * This interface guarantees no operations beyond those in the
 * <code>Binary</code> interface.
 *
 * @see Binary
 */
public interface Alternative
  extends Binary
{
}
