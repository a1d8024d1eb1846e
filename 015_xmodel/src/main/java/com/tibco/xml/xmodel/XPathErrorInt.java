/*
 * A plain holder of public fields, set and read directly, with no checks.
 */
package com.tibco.xml.xmodel;

/**
 * An XPath error as handed to the mapper's callers: the range of the formula it covers, its text,
 * its id and the formula with a fix applied, when one was offered.
 */
public class XPathErrorInt {

    public int mStartPos;

    public int mEndPos;

    public String mErrorText;

    public int mErrorId;

    public String mFixedExpr;
}
