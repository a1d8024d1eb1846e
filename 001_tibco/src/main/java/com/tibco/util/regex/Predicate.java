package com.tibco.util.regex;

/**
 * PredicateNode and NodeFactory.newFilter both take this.
 */
public interface Predicate {
  // Returns true if this object meets the criteria for
  // this predicate.
  boolean test( Object item );
}
