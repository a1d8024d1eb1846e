/*
 * Shared base that gives every term a toString, which renders the term by visiting it with a
 * TermWriter into a StringWriter.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermHandler;

import java.io.StringWriter;

public abstract
  class BaseTerm
  implements Term
{
  public BaseTerm()
  { super(); }

  public abstract Object handleWith( TermHandler handler );
  public abstract boolean matchesEmpty();

  public String toString()
  {
    StringWriter writer = new StringWriter();
    // The writer, not this method, decides the textual form.
    handleWith( new TermWriter( writer ) );
    return writer.toString();
  }
}
