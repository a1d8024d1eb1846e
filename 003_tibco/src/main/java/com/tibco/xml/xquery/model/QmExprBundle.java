/*
 * Walks the expression tree once, in the constructor, and turns every QmMarkerExpr into a message,
 * so getMessageList is complete as soon as the object exists. The message list is a final field,
 * and it is filled only during that walk. getSerializedForm writes the tree back to text, using
 * the stored formatting when there is one and a default layout otherwise.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xquery.exceptions.QmExprExceptionWrapException;
import com.tibco.xml.xquery.lexical.DefaultQmFormatting;

/**
 * A parsed expression together with what the parser kept about it: the texts of the errors and
 * warnings it reported and the formatting (ignorable whitespace and comments) of the source.
 */
public class QmExprBundle
{
    private final String errors;
    private final QmExpr expression;
    private final String warnings;
    private final QmExprFormat formatting;
    private final QmExprExceptionLinkedList messages = new QmExprExceptionLinkedList();

    public QmExprBundle(String errors, QmExpr expression, String warnings, QmExprFormat formatting)
    {
        this.errors = errors;
        this.expression = expression;
        this.warnings = warnings;
        this.formatting = formatting;
        // Runs last in the constructor, after the fields are set.
        collectMarkers(expression);
    }

    /**
     * Each marker the parser put in place of text it could not read becomes a message.
     */
    private void collectMarkers(QmExpr expr)
    {
        // A null expression yields no messages, and the same check skips any null child met during
        // the walk.
        if (expr == null)
        {
            return;
        }
        if (expr instanceof QmMarkerExpr)
        {
            // The marker's string value becomes the text of a plain Exception, and the marker node
            // is passed to the wrapper along with it.
            messages.add(new QmExprExceptionWrapException(
                    new Exception(((QmMarkerExpr) expr).getStringValue()), expr));
        }
        // Children are visited depth-first in the order getQmChildren gives, so the messages
        // follow that order.
        QmExpr[] children = expr.getQmChildren();
        for (int i = 0; i < children.length; i++)
        {
            collectMarkers(children[i]);
        }
    }

    public QmExpr getExpression()
    {
        return expression;
    }

    public QmExprExceptionList getMessageList()
    {
        return messages;
    }

    /**
     * The expression as text, with the source's formatting where it was kept.
     */
    public String getSerializedForm(NamespaceToPrefixResolver resolver, XmlConvention convention)
    {
        // With no stored formatting, a DefaultQmFormatting is made for this call, and the source's
        // own whitespace and comments are not reproduced.
        QmExprFormat format = formatting != null ? formatting : new DefaultQmFormatting();
        StringBuffer buffer = new StringBuffer();
        format.format(expression, buffer, resolver, convention);
        return buffer.toString();
    }

}
