/*
 * Token predicate that compares one fixed character with the first char of each token it tests.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.Predicate;

public class CharMatcher implements Predicate {
    private char ch;

    /**
     * The token must be a non-empty String, as ReaderInput produces; any other object throws
     * ClassCastException, and an empty string throws StringIndexOutOfBoundsException.
     */
    public boolean test(Object object) {
        return ((String)object).charAt(0) == ch;
    }

    public int hashCode() {
        return (int) ch;
    }

    public boolean equals(Object object) {
        if(!(object instanceof CharMatcher )) {
            return false;
        }
        CharMatcher thatMatch = (CharMatcher) object;
        return ch == thatMatch.ch;
    }

    public String toString()  {
        return String.valueOf(ch);
    }

    public CharMatcher(char ch) {
        this.ch = ch;
    }
}
