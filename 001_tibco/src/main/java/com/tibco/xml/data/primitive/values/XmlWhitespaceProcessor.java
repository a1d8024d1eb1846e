package com.tibco.xml.data.primitive.values;

/** 
 * Utility for processing whitespace.
 * 
 */
class XmlWhitespaceProcessor  {

    /** 
     * Collapse. 
     * @param value
     * @return Collapsed string.
     */
    public static String collapse(String value) {
        
        // trim removes every char <= 32 at both ends, so the first and last characters are never
        // whitespace after this.
        value = value.trim();

        int len = value.length();
        // With one or two characters left, there can be no interior whitespace.
        if (len > 0) {
            // Trivial cases:
            if (len < 3)
                return value;
        } else {
            return "";
        }

        // Loop through all but the first and last elements:
        //   Need to consider the first and last cos these
        //   cannot be whitespace.
        char[] cbuf = null;
        // The first pass decides whether a copy is needed and its exact size. A run of n
        // whitespace characters shrinks by n-1. A single tab, CR or LF still forces a copy,
        // because it must become a space.
        boolean isCollapsed = true;
        int count = len;
        boolean prevWhitespace = false;
        int last = len - 1;
        for (int i = 1; i < last; i++) {
            char c = value.charAt(i);
            if (c <= 32) {
                if (prevWhitespace) {
                    isCollapsed = false;
                    count--;
                } else {
                    if (c < 32) {
                        isCollapsed = false;
                    }
                    prevWhitespace = true;
                }
            } else {
                prevWhitespace = false;
            }
        }
        // The same string instance is returned when nothing changes.
        if (isCollapsed) { // No collapse!
            return value;
        } else {
            // count is the exact output length. For example, "a \t b" (5 chars) gives count 3 and
            // the result "a b".
            cbuf = new char[count];
        }

        int write = 1;
        prevWhitespace = false;
        cbuf[0] = value.charAt(0); // preserve first element
        for (int i = 1; i < last; i++) {
            char c = value.charAt(i);
            if (c <= 32) {
                if (prevWhitespace) {
                } else {
                    // Each run of chars <= 32 becomes one space.
                    cbuf[write++] = 32;
                    prevWhitespace = true;
                }
            } else {
                prevWhitespace = false;
                cbuf[write++] = c;
            }
        }
        cbuf[write++] = value.charAt(last); // preserve last element

        return new String(cbuf, 0, write);
    }

    /** 
     * Replace, changes \t, \n and \r into 32.
     * @param value
     * @return String
     */
    public static String replace(final String value) {
        // Other control characters are left unchanged, and the length is preserved.
        return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }
    
}
