/*
 * Contract for an expression that matches a String, creates a RegExMachine with a capture list,
 * and stores an error message.
 */
package com.tibco.util.regexpr;

import com.tibco.util.Pair;

import java.util.List;

public interface RegExpr2 extends RegExPattern {
  Pair         isDeterministicPair();
  boolean      matches(String input);
  RegExMachine createRegExMachine(List capture);
  void         setError(String msg);
  String       getError();
}
