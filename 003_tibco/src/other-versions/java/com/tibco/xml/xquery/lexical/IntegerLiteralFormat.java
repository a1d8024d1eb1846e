/*
 * Writes an integer literal as the string form of its value.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmIntegerLiteralExpr;

final class IntegerLiteralFormat extends BaseQmFormat implements
        QmIntegerLiteralFormat {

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
        // A node that is not an integer literal throws ClassCastException; the text is the
        // castAsString result of the literal value, so any spelling of the source text is not kept
        // here.
        QmIntegerLiteralExpr intExpr = (QmIntegerLiteralExpr) node;
        buf.append(intExpr.getLiteralValue().castAsString());        
    }
}
