/*
 * Evaluates an expression's static type and bundles that type with any recorded messages into a
 * QmExprTypeReport.
 */
package com.tibco.xml.xquery.model.helpers;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

public class QmExprSupport {
	public static final QmExprTypeReport evalType(QmExpr expr, QmExprContext context) {
		QmEvalTypeInfo type = new QmEvalTypeInfo();
		// Without this, the messages passed to the report would not collect evaluation problems.
		type.setRecordErrors(true);
		SmSequenceType xtype = expr.evalType(context, type);
		return new QmExprTypeReport(xtype, type.getMessages());
	}
}
