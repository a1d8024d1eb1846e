package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.HashCodeGenerator;
import com.tibco.util.regexpr2.TokenPredicate;

public class BaseHashCodeGenerator
  implements HashCodeGenerator
{
  public int leaf( TokenPredicate predicate )
  { return predicate.hashCode(); }

  public int unary( int subterm )
  { return subterm ^ 0x12345678; }

  /**
   * Swapping the arguments gives the same result, e.g. 5,3 and 3,5 both give 8.
   */
  public int binary( int subterm1, int subterm2 )
  { return subterm1 + subterm2; }
}
