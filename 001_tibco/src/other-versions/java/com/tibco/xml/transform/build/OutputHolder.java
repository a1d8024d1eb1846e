package com.tibco.xml.transform.build;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprResult;
import com.tibco.xml.xquery.expr.result.ResultList;

/**
 * A ReportNode tree shares one holder. The root node creates it and every child takes its
 * parent's.
 */
public final class OutputHolder
{
	/**
	 * The result store.
	 */
	private ResultList resultStore = new ResultList();
	
	/**
	 * The expected result type.
	 */
	private SmSequenceType expectedType = StandardSequenceTypes.anyItemType;
	
	/**
	 * Adds a result to the output
	 */
	public void addResult(ExprResult result_) {
		resultStore.add(result_);
	}
	
	/**
	 * Returns the results.
	 */
	public ExprResult[] getResults() {
		return resultStore.toArray();
	}
	
	/**
	 * Sets the expected result type
	 */
	public void setExpectedType(SmSequenceType expectedType_) {
		// Keeps expectedType non-null. It starts as anyItemType.
		if (expectedType_ == null) {
			throw new NullPointerException();
		}
		expectedType = expectedType_;
	}
	
	/**
	 * Gets the expected result type
	 */
	public SmSequenceType getExpectedType() {
		return expectedType;
	}
}
