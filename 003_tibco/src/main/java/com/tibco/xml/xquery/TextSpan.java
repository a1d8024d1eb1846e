/*
 * getStart and getEnd only read the superclass's begin and end indexes, under names that fit a
 * span.
 */
package com.tibco.xml.xquery;

/**
 * The span of source text a token or expression covers, from its start offset to its end offset.
 */
public class TextSpan extends com.tibco.yap.TextRange
{
    public TextSpan(int start, int end)
    {
        super(start, end);
    }

    public int getStart()
    {
        return getBeginIndex();
    }

    public int getEnd()
    {
        return getEndIndex();
    }
}
