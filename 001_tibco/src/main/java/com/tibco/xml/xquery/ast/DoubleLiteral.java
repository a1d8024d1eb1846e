/*
 * Holds a double literal parsed once at construction. Each resolve records a valued double type
 * that carries that parsed value.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;

/**
 * A double literal
 */
final class DoubleLiteral
    extends ExpressionNode {

    public SmSequenceType resolveType(ExprContext2 context,ExprEnvironment env) {
        return env.recordType(this, SequenceTypeFactory.valuedType(XSDL.DOUBLE,this.value));
    }

    public int getWeight() {
        return 122;
    }

    public Expr[] getChildren() {
        return EMPTY;
    }

    private final XsDouble value;

    /**
     * Parses the given lexical value; throws IllegalArgumentException if it is not a valid double.
     */
    public DoubleLiteral(String value) {
        try {
            // A parse failure is rethrown as IllegalArgumentException carrying only the message,
            // so the parse exception is not kept as the cause. An invalid literal therefore fails
            // at construction, never during type resolution.
            this.value = XsDouble.compile(value);
        } catch (XmlAtomicValueParseException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

}
