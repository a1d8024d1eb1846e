/*
 * Empty term that matches only the empty string and dispatches to the visitor's empty case.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Empty;
import com.tibco.util.regexpr2.TermHandler;

public class BaseEmpty
  extends BaseTerm
  implements Empty
{
  private static final int HASH_CODE = 0xbeeffeed;

  public int hashCode()
  { return HASH_CODE; }

  /**
   * Any Empty implementation counts as equal, which is why a single constant hash is enough.
   */
  public boolean equals( Object o )
  { return o instanceof Empty; }

  public boolean matchesEmpty()
  { return true; }

  public Object handleWith( TermHandler handler )
  {
    return handler.empty( this );
  }
}
