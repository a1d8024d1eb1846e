/*
 * Holds an integer constant as an XsInteger, either taken as given or built from a BigInteger.
 * execute and getItems both return that same atom, ignoring focus and context; every other
 * evaluation form comes from SequenceOutputExpr.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.math.BigInteger;

/**
 *
 * Integer literal, kept as an XsInteger rather than a java double.
 *
 */
final class IntegerLiteralExpr extends SequenceOutputExpr {

    private final XsInteger value;

    public IntegerLiteralExpr(XsInteger atom) {
        value = atom;
    }

    public IntegerLiteralExpr(BigInteger bigInteger) {
        value = new XsInteger(bigInteger);
    }

    /**
     * Supplies the atom to the inherited evaluation methods of SequenceOutputExpr.
     */
    @Override
    protected XmlSequence getItems() {
        return value;
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        return value;
    }

}
