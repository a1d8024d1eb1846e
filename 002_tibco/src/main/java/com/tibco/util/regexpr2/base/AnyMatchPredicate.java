/*
 * Token predicate that accepts every token, including null, and treats all of its instances as
 * interchangeable.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.TokenPredicate;

/**
 * A mere utility predicate that always returns true.
 */
public class AnyMatchPredicate
  implements TokenPredicate
{
  /**
   * The value is fixed because every instance is equal to every other, which keeps hashCode
   * consistent with equals.
   */
  static final int HASH_CODE = 324478056;

  public boolean matches( Object token )
  { return true; }

  @Override
  public int hashCode()
  { return HASH_CODE; }

  @Override
  public boolean equals( Object o )
  { return o instanceof AnyMatchPredicate; }

  @Override
  public String toString()
  { return "<any>"; }
}
