/*
 * Supplies the shared xs:integer typing for numeric expressions: the expanded name and uber type
 * are fixed here, while collation use and the operand are left to subclasses.
 */
package com.tibco.xml.xpath.expr.numeric;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xpath.expr.UberTypeProvider;
import com.tibco.xml.xquery.Expr;

import java.text.CollationKey;

/**
 * Abstract superclass of expressions typed as xs:integer.
 *
 */
abstract class AbstractIntegerExpr implements UberTypeProvider {
    // Let subclass decide this.
    public abstract boolean usesCollation();

    public abstract Expr getOperand();

    public ExpandedName getName() {
        return XsInteger.NAME;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.INTEGER;
    }

    /**
     * Throws an unchecked RuntimeException on every call, as does isReverse, so callers must not
     * ask these expressions for a collation key or a direction.
     */
    public CollationKey getCollationKey(final String collation) {
        throw new RuntimeException();
    }

    public boolean isReverse() {
        throw new RuntimeException();
    }

}
