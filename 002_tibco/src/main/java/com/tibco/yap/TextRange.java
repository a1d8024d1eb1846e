/*
 * Immutable half-open span [begin, end) of character positions. The extra constructors shift a
 * span by an indent, in either direction, or join two spans. equals and hashCode compare only the
 * two indexes, so equal spans can serve as map keys.
 */
package com.tibco.yap;

/**
 * The beginning (inclusive) and ending (exclusive) index of a section of parsed text.
 */
public class TextRange {
    private final int beginIndex;
    private final int endIndex;

    public TextRange(int beginIndex, int endIndex) {
        this.beginIndex = beginIndex;
        this.endIndex = endIndex;
    }

    /**
     * The range moved right by indentLevel characters, as when the text is indented.
     */
    public TextRange(TextRange range, int indentLevel) {
        // Example: [3,7) with indentLevel 2 becomes [5,9).
        this(range.beginIndex + indentLevel, range.endIndex + indentLevel);
    }

    /**
     * The range moved left by indentLevel characters, as when the indent is taken off again.
     */
    public TextRange(int indentLevel, TextRange range) {
        // The argument order, int before range, is the only thing that tells this constructor from
        // the one above; [5,9) with indentLevel 2 becomes [3,7).
        this(range.beginIndex - indentLevel, range.endIndex - indentLevel);
    }

    /**
     * From the beginning of the first range to the end of the second.
     */
    public TextRange(TextRange first, TextRange last) {
        // Any gap between the two ranges is covered too; [2,4) and [8,10) give [2,10).
        this(first.beginIndex, last.endIndex);
    }

    public final int getBeginIndex() {
        return beginIndex;
    }

    public final int getEndIndex() {
        return endIndex;
    }

    public boolean equals(Object obj) {
        if (obj instanceof TextRange) {
            TextRange other = (TextRange) obj;
            return beginIndex == other.beginIndex && endIndex == other.endIndex;
        }
        return false;
    }

    public int hashCode() {
        // Example: [2,10) hashes to 2*31+10 = 72.
        return beginIndex * 31 + endIndex;
    }

    public String toString() {
        // Written as a half-open interval, for example "[2,10)".
        return "[" + beginIndex + "," + endIndex + ")";
    }
}
