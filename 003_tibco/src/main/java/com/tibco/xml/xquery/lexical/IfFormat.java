/*
 * Writes an if-expression as the keywords if, then and else around its three child expressions,
 * formatting each child through the formatter it is given. Between every pair of tokens it calls
 * the inherited appendIgnorable with a gap number from 0 to 6.
 */
package com.tibco.xml.xquery.lexical;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprFormat;
import com.tibco.xml.xquery.model.QmIfExpr;

//NOT public
class IfFormat extends AbstractLexicalFormatter implements QmIfFormat {

    /**
     * @see com.tibco.xml.xquery.model.QmSingleFormat#format(com.tibco.xml.xquery.model.QmExpr, java.lang.StringBuffer, com.tibco.xml.xquery.model.QmExprFormat, com.tibco.xml.data.primitive.NamespaceToPrefixResolver, com.tibco.xml.data.primitive.XmlConvention)
     */
    public void format(
        QmExpr node,
        StringBuffer buf,
        QmExprFormat nf,
        NamespaceToPrefixResolver namespaceResolver,
        XmlConvention convention) {
        QmIfExpr ifExpr = (QmIfExpr) node;

        // Requires at least three children in the order condition, then-branch, else-branch; a
        // shorter array throws ArrayIndexOutOfBoundsException.
        QmExpr child1 = ifExpr.getQmChildren()[0];
        QmExpr child2 = ifExpr.getQmChildren()[1];
        QmExpr child3 = ifExpr.getQmChildren()[2];

        buf.append("if");
        // If every gap adds nothing, a condition a with branches b and c comes out as
        // if(a)thenbelsec, since the keywords carry no spaces of their own.
        appendIgnorable(buf, 0);
        buf.append("(");
        appendIgnorable(buf, 1);

        nf.format(
            child1,
            buf,
            namespaceResolver,
            convention);
        appendIgnorable(buf, 2);

        buf.append(")");
        appendIgnorable(buf, 3);

        buf.append("then");
        appendIgnorable(buf, 4);

        nf.format(
            child2,
            buf,
            namespaceResolver,
            convention);

        // Gap 5 separates the then-branch from else, matching gap 3 between ) and then.
        appendIgnorable(buf, 5);
        buf.append("else");
        appendIgnorable(buf, 6);

        nf.format(
            child3,
            buf,
            namespaceResolver,
            convention);

    }

}
