/*
 * Writes a double literal as the string form of its value, with no gaps.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmDoubleLiteralExpr;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;

final class DoubleLiteralFormat extends BaseQmFormat implements
        QmDoubleLiteralFormat {

    public void format(
            QmExpr node,
            StringBuffer buf,
            QmExprFormat nf,
            NamespaceToPrefixResolver namespaceResolver,
            XmlConvention convention) {
        // Any other node type throws ClassCastException; the text comes from castAsString on the
        // value.
        QmDoubleLiteralExpr doubleExpr = (QmDoubleLiteralExpr) node;
        buf.append(doubleExpr.getLiteralValue().castAsString());
    }

}
