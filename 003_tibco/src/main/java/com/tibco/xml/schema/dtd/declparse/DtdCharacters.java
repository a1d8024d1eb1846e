/*
 * Static predicates that classify code points passed as int, so a reader's negative end marker can
 * be passed directly. Each method returns false for any negative value.
 */
package com.tibco.xml.schema.dtd.declparse;

/**
 * Character classes of the XML 1.0 grammar (S, Letter, NameChar) as the DTD parser and the name
 * checkers use them. A negative value, such as an end-of-input marker, belongs to no class.
 */
public final class DtdCharacters {
    private DtdCharacters() {
    }

    /** S: space, tab, carriage return or line feed. */
    public static boolean isSpace(int ch) {
        return ch == 0x20 || ch == 0x9 || ch == 0xD || ch == 0xA;
    }

    /** Letter: a base character or an ideograph. */
    public static boolean isLetter(int ch) {
        // The ch >= 0 test rejects negative markers explicitly before Character.isLetter(int) is
        // called.
        return ch >= 0 && Character.isLetter(ch);
    }

    /** NameChar: a letter, a digit, '.', '-', '_', ':', a combining character or an extender. */
    public static boolean isNameChar(int ch) {
        // Negative input is rejected first, before the digit test and Character.getType run.
        if (ch < 0) {
            return false;
        }
        if (isLetter(ch) || Character.isDigit(ch)
                || ch == '.' || ch == '-' || ch == '_' || ch == ':') {
            return true;
        }
        // Characters in the three Unicode mark categories count as name characters; anything else
        // falls through to a fixed list of code points and ranges.
        switch (Character.getType(ch)) {
            case Character.NON_SPACING_MARK:
            case Character.COMBINING_SPACING_MARK:
            case Character.ENCLOSING_MARK:
                return true;
            default:
                return ch == 0xB7 || ch == 0x2D0 || ch == 0x2D1 || ch == 0x387 || ch == 0x640
                        || ch == 0xE46 || ch == 0xEC6 || ch == 0x3005
                        || (ch >= 0x3031 && ch <= 0x3035) || (ch >= 0x309D && ch <= 0x309E)
                        || (ch >= 0x30FC && ch <= 0x30FE);
        }
    }
}
