/*
 * Writes a conditional as if(test)then thenExpr else elseExpr, taking the three children in that
 * order and formatting each through the shared format map. Ignorable slots 0 to 6 fill, in
 * sequence, the gaps between the keywords, the parentheses and the children. The else branch is
 * always written, and the literal tokens carry no spaces of their own.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmIfExpr;

class IfExprFormat extends AbstractLexicalFormatter implements QmIfFormat {

    public void format(QmExpr expr, StringBuffer buf, QmExprFormat formatMap, 
    		NamespaceToPrefixResolver resolver, XmlConvention convention) {
        QmIfExpr ifExpr = (QmIfExpr)expr;
        QmExpr test = ifExpr.getQmChildren()[0];
        QmExpr thenExpr = ifExpr.getQmChildren()[1];
        QmExpr elseExpr = ifExpr.getQmChildren()[2];
        
        buf.append("if");
        appendIgnorable(buf, 0);
        buf.append("(");
        appendIgnorable(buf, 1);
        formatMap.format(test, buf, resolver, convention);
        appendIgnorable(buf, 2);
        buf.append(")");
        appendIgnorable(buf, 3);
        buf.append("then");
        appendIgnorable(buf, 4);
        formatMap.format(thenExpr, buf, resolver, convention);
        appendIgnorable(buf, 5);
        buf.append("else");
        appendIgnorable(buf, 6);
        formatMap.format(elseExpr, buf, resolver, convention);
    }
}
