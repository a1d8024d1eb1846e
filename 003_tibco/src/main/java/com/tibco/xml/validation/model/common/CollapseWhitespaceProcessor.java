package com.tibco.xml.validation.model.common;

public class CollapseWhitespaceProcessor implements WhitespaceProcessor
{
    private static final WhitespaceProcessor instance = new CollapseWhitespaceProcessor();

    private CollapseWhitespaceProcessor()
    {}

    public static WhitespaceProcessor getInstance()
    {
        return instance;
    }

    /**
     * value must not be null, since trim() is called on it first. After trim, both the first and
     * the last chars are above 32.
     */
    public String process(String value)
    {
        // Design notes:
        // Every char <= 32 is treated as whitespace, like String.trim().
        // Runs of such chars are collapsed into a single space, and any control char
        // (< 32) is replaced by a space.

        String trimmed = value.trim();
        int len = trimmed.length();
        if (len > 0)
        {
            if (len < 3)
            {
                // One or two chars left after trim are both non-whitespace, so there is nothing
                // inside to collapse.
                return trimmed; // no inner chars that could need collapsing
            }
            // Two passes : first pass to investigate if any replacement of whitespace char sequences.
            // If not, return input. Otherwise...
            // Second pass to allocate a fixed size buffer to populate and return.
            // Trailing characters are not trimmed since first/last chars have already been trimmed.
            int length = len;
            boolean unchanged = true;
            // Visits only the inner indices 1..len-2.
            for (int i = 0, previousWhitespace = 0; ++i < len - 1;)
            {
                final char c = trimmed.charAt(i);
                if (c <= 32)
                {
                    if (previousWhitespace != 0)
                    {
                        unchanged = false;
                        length--;
                    }
                    else
                    {
                        // A lone control char such as a tab is not shortened, but it must still be
                        // rewritten as a space.
                        if (c < 32)
                        {
                            unchanged = false;
                        }
                        previousWhitespace = 1;
                    }
                }
                else
                {
                    previousWhitespace = 0;
                }
            }
            if (unchanged)
            {
                return trimmed;
            }
            // Example: "a \t b" has len 5. The tab and the final space each follow whitespace, so
            // length is 3 and the output is "a b".
            final char[] chars = new char[length];
            chars[0] = trimmed.charAt(0); // Shortcut since we know leading char is not whitespace
            int copyIndex = 1;
            for (int i = 0, previousWhitespace = 0; ++i < len - 1;)
            {
                final char c = trimmed.charAt(i);
                if (c <= 32)
                {
                    if (previousWhitespace == 0)
                    {
                        chars[copyIndex++] = ' ';
                        previousWhitespace = 1;
                    }
                }
                else
                {
                    previousWhitespace = 0;
                    chars[copyIndex++] = c;
                }
            }
            // copyIndex now equals length, so the buffer is exactly full.
            chars[copyIndex++] = trimmed.charAt(len - 1); // Shortcut since we know trailing char is
            // not whitespace
            return new String(chars, 0, copyIndex);
        }
        else
        {
            return "";
        }
    }
}
