/*
 * All fields are public and mutable, and there are no methods, so callers set and read them
 * directly.
 */
package com.tibco.xml.mappermodel.emfapi;

/**
 * Class to represent EMF wrapper XPath errors: the range of the formula the error covers, its
 * text, its id and the formula with a fix applied, when one was offered.
 */
public class EXPathError {

	public int mStartPos;

	public int mEndPos;

	public String mErrorText;

	public int mErrorId;

	public String mFixedExpr;
}
