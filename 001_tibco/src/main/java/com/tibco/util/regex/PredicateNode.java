/*
 * Node that holds a Predicate used to test single items.
 */
package com.tibco.util.regex;

public interface PredicateNode extends Node2 {
  Predicate getPredicate();
}
