/*
 * A predicate on any object, returning true for an item that is kept.
 */
package com.tibco.util.coll;

/**
 * Says which elements a filtered enumeration or iterator keeps.
 */
public interface Evaluator {
    boolean isMatch(Object item);
}
