/*
 * Builds message text about grammar tokens, with names from Grammar.decode. isSequenceType tells
 * whether a token names the axis of a step.
 */
package com.tibco.xml.xquery.builder;

import com.tibco.xml.xquery.parse.Grammar;

/**
 * Texts about grammar tokens for the parse handlers' messages.
 */
public final class ComponentHandlerBase
{
    /**
     * The token that may carry the abbreviated attribute axis, "@".
     */
    private static final int ABBREVIATED_ATTRIBUTE = 175;

    private ComponentHandlerBase()
    {
    }

    public static String getTokenName(int kind)
    {
        return Grammar.decode(kind);
    }

    public static String describeToken(int kind)
    {
        // Example: for kind 175 the text is "token ", then the decoded name, then " (175)".
        return "token " + getTokenName(kind) + " (" + kind + ")";
    }

    public static String unexpectedToken(int kind)
    {
        return "unexpected " + describeToken(kind);
    }

    /**
     * True for the tokens that name the axis of a step: the axis names and "@".
     */
    public static boolean isSequenceType(int kind)
    {
        return Grammar.isAxis(kind) || kind == ABBREVIATED_ATTRIBUTE;
    }
}
