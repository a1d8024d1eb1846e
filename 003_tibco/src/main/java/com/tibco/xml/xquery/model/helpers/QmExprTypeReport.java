/*
 * Holds the result of type evaluation: the inferred sequence type and the errors collected along
 * the way.
 */
package com.tibco.xml.xquery.model.helpers;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmExprExceptionCollection;
import com.tibco.xml.xquery.model.QmExprExceptionLinkedList;

public class QmExprTypeReport {
	public final QmExprExceptionCollection errors;
	public final SmSequenceType xtype;
	
	public QmExprTypeReport() {
		// The no-argument form reports no errors and no type.
		this(QmExprExceptionLinkedList.EMPTY_LIST);
	}
	
	public QmExprTypeReport(QmExprExceptionCollection errors) {
		this.errors = errors;
		// A report built from errors alone leaves xtype null, so readers must check before using
		// it.
		this.xtype = null;
	}
	
	public QmExprTypeReport(SmSequenceType xtype, QmExprExceptionCollection errors) {
		this.errors = errors;
		this.xtype = xtype;
	}
}
