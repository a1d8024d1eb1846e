/*
 * Provides one shared processor, reached through getInstance, that applies the whitespace replace
 * rule to a single string value.
 */
package com.tibco.xml.validation.model.common;

/**
 * The whitespace "replace" rule: each tab, line feed and carriage return becomes a space. Nothing
 * is trimmed or collapsed.
 */
public class ReplaceWhitespaceProcessor implements WhitespaceProcessor
{
    private static final WhitespaceProcessor instance = new ReplaceWhitespaceProcessor();

    private ReplaceWhitespaceProcessor()
    {}

    public static WhitespaceProcessor getInstance()
    {
        return instance;
    }

    public String process(String value)
    {
        // Each replace swaps one character for another, so the length never changes; e.g. a tab
        // followed by a line feed becomes two spaces.
        return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }
}
