/*
 * Failure term that never matches, not even empty input, and dispatches to the visitor's fail
 * case.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Fail;
import com.tibco.util.regexpr2.TermHandler;

public class BaseFail
  extends BaseTerm
  implements Fail
{
  private static final int HASH_CODE = 0xdeadbeef;

  public int hashCode()
  { return HASH_CODE; }

  /**
   * Every Fail is equal to every other Fail, so one constant hash suffices.
   */
  public boolean equals( Object o )
  { return o instanceof Fail; }

  public boolean matchesEmpty()
  { return false; }

  public Object handleWith( TermHandler handler )
  {
    return handler.fail( this );
  }
}
