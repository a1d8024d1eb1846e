/*
 * Token predicate that accepts every token; all instances compare equal, share one fixed hash and
 * print as <any>.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.Predicate;

public class AnyMatcher implements Predicate {
    static final int anyHash = 324478056;
    public boolean test(Object token) {
        return true;
    }

    public int hashCode() {
        return anyHash;
    }

    public boolean equals(Object object) {
        return object instanceof AnyMatcher;
    }

    public String toString() {
        return "<any>";
    }
}
