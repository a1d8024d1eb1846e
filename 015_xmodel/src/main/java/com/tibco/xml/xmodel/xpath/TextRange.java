/*
 * Holds a half-open span of formula character offsets, [start, end), that places tokens and
 * expressions. It is immutable, compares by both ends, and prints in interval notation.
 */
package com.tibco.xml.xmodel.xpath;

/**
 * A range of characters in a formula, from the start position up to, not including, the end.
 */
public final class TextRange {

    private final int start;
    private final int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStartPosition() {
        return start;
    }

    public int getEndPosition() {
        return end;
    }

    /**
     * Zero for an empty range, e.g. (4,4) gives 0.
     */
    public int getLength() {
        return end - start;
    }

    /**
     * The end is exclusive: range (3,7) contains 3 through 6 but not 7, so adjacent ranges (3,7)
     * and (7,9) never share a position.
     */
    public boolean containsPosition(int position) {
        return position >= start && position < end;
    }

    public boolean equals(Object o) {
        return o instanceof TextRange && ((TextRange) o).start == start && ((TextRange) o).end == end;
    }

    /**
     * Agrees with equals because both use only start and end; e.g. (2,5) hashes to 2*31+5 = 67.
     */
    public int hashCode() {
        return start * 31 + end;
    }

    public String toString() {
        return "[" + start + "," + end + ")";
    }
}
