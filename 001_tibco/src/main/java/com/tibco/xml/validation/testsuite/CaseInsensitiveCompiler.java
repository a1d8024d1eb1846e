/*
 * Builds each regular expression by having the delegate builder compile the pattern first, then
 * wrapping that result in a RepeatingRegExp together with the flags given at construction.
 */
package com.tibco.xml.validation.testsuite;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.util.regexpr.RegExpr2;

/**
 * Builds regular expressions by wrapping those of a delegate builder.
 */
public class CaseInsensitiveCompiler implements RegExBuilder{

  private RegExBuilder delegate;
  private int flags;

  public CaseInsensitiveCompiler(RegExBuilder delegate, int flags) {
    this.delegate = delegate;
    this.flags = flags;
  }

  /**
   * {@inheritDoc}
   */
  public RegExpr2 createRegEx(PatternTerm aPattern) {
    RegExpr2 base = delegate.createRegEx(aPattern);
    return new RepeatingRegExp(base, flags);
  }

}
