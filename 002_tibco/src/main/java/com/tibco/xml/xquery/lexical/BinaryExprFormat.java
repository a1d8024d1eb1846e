/*
 * Writes a binary expression as its left operand, the operator text and its right operand, in that
 * order. Each operand goes back through the shared format map, so nested expressions of any kind
 * print recursively. Ignorable slots 0 and 1 sit on either side of the operator.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmBinaryExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmOperator;

final class BinaryExprFormat extends AbstractLexicalFormatter implements QmBinaryFormat {

	/**
	 * When set through setOperator, this text replaces the operator for every expression this
	 * instance formats; null means the text comes from the expression's operator.
	 */
	private String operatorOverride = null;
	
    public void format(QmExpr expr, StringBuffer buf, QmExprFormat formatMap, 
    		NamespaceToPrefixResolver resolver, XmlConvention convention) {
        QmBinaryExpr binaryExpr = (QmBinaryExpr)expr;
        QmExpr lhs = binaryExpr.getQmChildren()[0];
        QmExpr rhs = binaryExpr.getQmChildren()[1];
        QmOperator operator = binaryExpr.getOperator();
        
        formatMap.format(lhs, buf, resolver, convention);
        appendIgnorable(buf, 0);
		if (operatorOverride != null) {
			buf.append(operatorOverride);
		} else {
			buf.append(toOperatorString(operator));
		}
        appendIgnorable(buf, 1);
        formatMap.format(rhs, buf, resolver, convention);
    }
    
    private String toOperatorString(QmOperator operator){
        // The comma operator is written as a bare ','; every other operator uses its toString
        // text.
        if (operator == QmOperator.Comma) {
            return ",";
        }
        return operator.toString();
    }

	public void setOperator(String operator) {
		operatorOverride = operator;
	}
}
