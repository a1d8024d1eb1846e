package com.tibco.xml.data.primitive.values;

/**
 * Normalizes strings for XML Schema whitespace handling. collapseWhitespace trims the string and
 * turns each inner run of chars at or below space into one space. It first scans to see whether
 * any change is needed; if so, it counts the exact output length and then fills a char array in a
 * second pass. replaceWhitespaceChars only maps tab, LF and CR to spaces and keeps their count, so
 * no run is collapsed.
 */
class WhitespaceUtils {

    /**
     * Collapse whitespace in the way specified by XML Schema.
     */
    public static String collapseWhitespace (String str)
    {
        // trim drops every char up to U+0020 at both ends, so the first and last chars are never
        // whitespace.
        str = str.trim(); // remove extreme whitspace
        int len = str.length();
        if (len > 0) {
            // With fewer than three chars there is no inner char left to collapse.
            if (len < 3) return str;
            // See if there is any whitespace except space
            // and if there is any double whitespace (incl space) that isn't trailing
            boolean shortCircuit = true;
            // Each whitespace char after the first in a run lowers the length by one. For "a  \tb"
            // the length 5 drops to 3, and the output is "a b".
            int spaceCount = len;
            boolean lastWhite = false;
            for (int i = 1, n = len-1; i < n; ++i) {
                char c = str.charAt(i);
                if (c <= ' ') // fast whitespace check
                {
                    if (lastWhite) {
                        shortCircuit = false;
                        --spaceCount;
                    } else {
                        // A lone control char such as a tab still needs replacing, even though it
                        // is not part of a run.
                        if (c < ' ') shortCircuit = false;
                        lastWhite = true;
                    }
                } else {
                    lastWhite = false;
                }
            }
            // The string is returned unchanged when it has only single spaces inside.
            if (shortCircuit) return str;
            char[] chars = new char[spaceCount];
            chars[0] = str.charAt(0);
            int cursor = 1;
            boolean spacePrev = false;
            for (int i = 1, n = len-1; i < n; ++i) {
                char c = str.charAt(i);
                if (c <= ' ') {
                    if (!spacePrev) {
                        chars[cursor++] = ' ';
                        spacePrev = true;
                    }
                } else {
                    spacePrev = false;
                    chars[cursor++] = c;
                }
            }
            // The last char is copied directly, since trim left it non-whitespace.
            chars[cursor++] = str.charAt(len-1);
            str = new String(chars, 0, cursor);
        } else {
            str = "";
        }
        return str;
    }
    
    public static String replaceWhitespaceChars (String str)
    {
        // The XML Schema "replace" rule: every whitespace char becomes a space and the length
        // stays the same.
        return str.replace('\t', ' ')
                  .replace('\n', ' ')
                  .replace('\r', ' ');
    }
}
