/*
 * Writes a decimal literal as the string form of its value followed by a suffix held in a final
 * field.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmDecimalLiteralExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;

final class DecimalLiteralFormat extends BaseQmFormat implements
    QmDecimalLiteralFormat {

    private final String suffix = "";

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
        QmDecimalLiteralExpr literalExpr = (QmDecimalLiteralExpr) node;
        // The text comes from castAsString on the literal's value, not from the source spelling; a
        // node that is not a decimal literal throws ClassCastException.
        buf.append(literalExpr.getLiteralValue().castAsString());
        buf.append(suffix);
        return;
    }
}
