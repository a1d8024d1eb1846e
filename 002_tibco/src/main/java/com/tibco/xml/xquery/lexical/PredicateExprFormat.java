/*
 * Writes a filter expression as its primary child followed by its predicate child in square
 * brackets, formatting both recursively through the format map. Ignorable slots 0, 1 and 2 fall
 * before '[', after '[' and before ']'.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmPredicateExpr;

final class PredicateExprFormat extends AbstractLexicalFormatter implements QmPredicateFormat {

    public void format(QmExpr expr, StringBuffer buf, QmExprFormat formatMap,
    		NamespaceToPrefixResolver resolver, XmlConvention convention) {
        QmPredicateExpr predExpr = (QmPredicateExpr)expr;
        QmExpr primary = predExpr.getQmChildren()[0];
        QmExpr predicate = predExpr.getQmChildren()[1];
        
        formatMap.format(primary, buf, resolver, convention);
        appendIgnorable(buf, 0);
        buf.append('[');
        appendIgnorable(buf, 1);
        formatMap.format(predicate, buf, resolver, convention);
        appendIgnorable(buf, 2);
        buf.append(']');
    }
}
