/*
 * Contract for turning a parsed PatternTerm into a RegExpr2 expression.
 */
package com.tibco.util.regexpr;

public interface RegExBuilder {
  RegExpr2 createRegEx(PatternTerm pat);
}
