/*
 * Holds the switches read while a transform is planned, plus a cancellation check and a lazily
 * built function-context flag object. Each setter simply overwrites one field with no validation
 * or side effects, except setTraceAndSkip, which writes two.
 */
package com.tibco.xml.transform.build;

import com.tibco.xml.xquery.expr.ExprFlags;

public final class TransformOptions
{
	/**
	 * Each instance starts with its own PollingCancelFlag as the cancellation check; setCondition
	 * replaces it, and passing null makes getCondition return null.
	 */
	private Condition condition = new PollingCancelFlag ();
	public Condition getCondition () {
		return condition;
	}
	public void setCondition (Condition condition_) {
		condition = condition_;
	}
	public boolean strict () {
		return strict;
	}
	public void setStrict (boolean strict_) {
		strict = strict_;
	}
	/**
	 * Sets trace and skip-empty to the same value, e.g. true turns both on; each can still be
	 * changed separately afterwards.
	 */
	public void setTraceAndSkip (boolean enabled_) {
		setTraceEnabled (enabled_);
		setSkipEmpty (enabled_);
	}
	public void setTraceEnabled (boolean traceEnabled_) {
		traceEnabled = traceEnabled_;
	}
	public boolean isTraceEnabled () {
		return traceEnabled;
	}
	public void setSkipEmpty (boolean skipEmpty_) {
		skipEmpty = skipEmpty_;
	}
	public boolean isSkipEmpty () {
		return skipEmpty;
	}
	public boolean isOutputEmptyElements () {
		return outputEmptyElements;
	}
	public void setOutputEmptyElements (boolean outputEmptyElements_) {
		outputEmptyElements = outputEmptyElements_;
	}
	public boolean isPreserveSpace () {
		return preserveSpace;
	}
	public void setPreserveSpace (boolean preserveSpace_) {
		preserveSpace = preserveSpace_;
	}
	public boolean isInlineFunctions () {
		return inlineFunctions;
	}
	public void setInlineFunctions (boolean inlineFunctions_) {
		inlineFunctions = inlineFunctions_;
	}
	public boolean isCheckTypes () {
		return checkTypes;
	}
	public void setCheckTypes (boolean checkTypes_) {
		checkTypes = checkTypes_;
	}
	public boolean isCollectErrors () {
		return collectErrors;
	}
	public void setCollectErrors (boolean collectErrors_) {
		collectErrors = collectErrors_;
	}
	/**
	 * Creates a default ExprFlags on the first call and keeps it, so later calls return the same
	 * object and changes made to it persist; after setFunctionContext(null) the next call builds a
	 * fresh default again.
	 */
	public ExprFlags getFunctionContext () {
		if (functionContext == null) {
			functionContext = new ExprFlags ();
		}
		return functionContext;
	}
	public void setFunctionContext (ExprFlags functionContext_) {
		functionContext = functionContext_;
	}
	private boolean strict;
    private boolean traceEnabled;
    private boolean skipEmpty;
    private boolean preserveSpace;
    private boolean outputEmptyElements;
    /**
     * Function inlining is on by default; every other boolean option starts false.
     */
    private boolean inlineFunctions = true;
    private boolean checkTypes;
    private boolean collectErrors = false;
    private ExprFlags functionContext;
}
