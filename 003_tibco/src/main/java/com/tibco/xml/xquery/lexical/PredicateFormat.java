/*
 * Writes a predicate expression as its base expression followed by the filter in square brackets,
 * formatting both children through the given formatter. Inherited appendIgnorable gaps 0, 1 and 2
 * fall before [, after [ and before ].
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmPredicateExpr;

final class PredicateFormat extends AbstractLexicalFormatter implements QmPredicateFormat {

    /**
     * @see com.tibco.xml.xquery.model.QmSingleFormat#format(com.tibco.xml.xquery.model.QmExpr, java.lang.StringBuffer, com.tibco.xml.xquery.model.QmExprFormat, com.tibco.xml.data.primitive.NamespaceToPrefixResolver, com.tibco.xml.data.primitive.XmlConvention)
     */
    public void format(
        QmExpr node,
        StringBuffer buf,
        QmExprFormat nf,
        NamespaceToPrefixResolver namespaceResolver,
        XmlConvention convention) {
        QmPredicateExpr predExpr = (QmPredicateExpr) node;
        
        // Child 0 is the expression being filtered and child 1 the filter, so base a with filter b
        // reads a[b] when the gaps add nothing.
        QmExpr child1 = predExpr.getQmChildren()[0];
        QmExpr child2 = predExpr.getQmChildren()[1];
        
        nf.format(
            child1,
            buf,
            namespaceResolver,
            convention);
        
        appendIgnorable(buf, 0);
        buf.append('[');
        appendIgnorable(buf, 1);
       
        nf.format(
            child2,
            buf,
            namespaceResolver,
            convention);
        
        appendIgnorable(buf, 2);
        buf.append(']');
    }
}
