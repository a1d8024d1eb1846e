/*
 * Writes a binary expression as left operand, operator, right operand, formatting both operands
 * through the given formatter and calling the inherited appendSpace with gap 0 before the operator
 * and gap 1 after it. The operator text comes from setOperator when one was set, otherwise from
 * the operator itself.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmBinaryExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmOperator;

final class BinaryExprFormat extends BaseQmFormat implements QmBinaryFormat {

    /**
     * The string for the operator. If null then the operator is outputted using
     * QmOperator.toString().
     */
    private String operatorText = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.xquery.model.QmSingleFormat#format(com.tibco.xml.xquery.model.QmExpr,
     *      java.lang.StringBuffer, com.tibco.xml.xquery.model.QmExprFormat,
     *      com.tibco.xml.data.primitive.NamespaceToPrefixResolver,
     *      com.tibco.xml.data.primitive.XmlConvention)
     */
    public void format(
        QmExpr node,
        StringBuffer buf,
        QmExprFormat nf,
        NamespaceToPrefixResolver namespaceResolver,
        XmlConvention convention) {
        // Requires two children and a binary node; any other node type throws ClassCastException.
        QmBinaryExpr binExpr = (QmBinaryExpr) node;
        QmExpr child1 = binExpr.getQmChildren()[0];
        QmExpr child2 = binExpr.getQmChildren()[1];
        QmOperator op = binExpr.getOperator();

        // <expr>
        nf.format(child1, buf, namespaceResolver, convention);

        // <spaces>
        appendSpace(buf, 0);

        // <operator>
        if (operatorText != null) {
            // A text set through setOperator replaces the operator's own spelling for this node
            // only, since each node gets its own format instance.
            buf.append(operatorText);
        }
        else {
            buf.append(operatorToString(op));
        }

        // <spaces>
        appendSpace(buf, 1);

        // <expr>
        nf.format(
            child2,
            buf,
            namespaceResolver,
            convention);

    }

    /**
     * Converts a binaryExpr operator into a string.
     */
    private String operatorToString(QmOperator op) {
        // The comma operator is spelled as a literal comma; for example, operands a and b with the
        // Comma operator and no override give a, gap 0, ",", gap 1, b.
        if (op == QmOperator.Comma) {
            return ",";
        }
        return op.toString();
    }

    /**
     * Passing null restores the default spelling from operatorToString.
     */
    public void setOperator(String text) {
        operatorText = text;
    }

}
