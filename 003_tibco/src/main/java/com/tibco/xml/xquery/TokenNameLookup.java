/*
 * Maps an int to its text; what the int means is up to the implementation.
 */
package com.tibco.xml.xquery;

/**
 * Gives the text for a number: the name of a token, or a number written in some scheme.
 */
public interface TokenNameLookup
{
    public String tokenName(int i);
}
