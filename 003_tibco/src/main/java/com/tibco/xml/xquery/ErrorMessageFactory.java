/*
 * The six arguments describe the number format; the returned lookup turns each number into its
 * text.
 */
package com.tibco.xml.xquery;

/**
 * Makes the lookup that writes numbers for a format specification.
 */
public interface ErrorMessageFactory
{
    public TokenNameLookup createErrorMessage(String format, String suffix, String lang,
            String letterValue, String separator, int groupSize);
}
