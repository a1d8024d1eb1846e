/*
 * Checks what kind of query expression it is given and hands string literals to a handler method
 * for that kind. Any other expression, or null, is rejected with an exception.
 */
package com.tibco.xml.xquery.model;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;

import org.xml.sax.SAXException;

public class QmInspector
{
    public static void inspect(QmExpr expr, XmlSequenceHandler inspectionHandler)
            throws SAXException
    {
        if (expr instanceof QmStringLiteralExpr)
        {
            stringLiteral((QmStringLiteralExpr) expr, inspectionHandler);
            return;
        }

        // An expression of any other kind gets an IllegalArgumentException carrying its class name
        // passed through StripQualifiers.strip. A null expression gets a NullPointerException
        // naming QmExpr instead.
        if (expr != null)
            throw new IllegalArgumentException(
                    StripQualifiers.strip(expr.getClass().getName()));
        else
            throw new NullPointerException(
                    StripQualifiers.strip(QmExpr.class.getName()));
    }
    
    public static void stringLiteral(QmStringLiteralExpr stringLiteralExpr,
            XmlSequenceHandler inspectionHandler) throws SAXException
    {
    }
}
