/*
 * String literal node whose resolve step records a valued string type holding the literal. When
 * entity checking is enabled, it first reports an error if the text has an '&' with no later ';'.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.xquery.error.XPath200010Error;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.StringExpr;

/**
 * A String literal node
 */
final class StringLiteral
    extends ExpressionNode
    implements StringExpr {

    public SmSequenceType resolveType(ExprContext2 context,
                                      ExprEnvironment env) {
        // findUnclosedEntity returns the index of the first such '&', or -1. For "a&b" it returns
        // 1 and the error is added, while "a&amp;b" returns -1 and passes.
        if (env.getFlags().isEntityCheckEnabled() && XmlEntities.findUnclosedEntity(
            value.castAsString()) >= 0) {
            env.addError(new XPath200010Error(this));
        }
        return env.recordType(this, SequenceTypeFactory.valuedType(XSDL.STRING,
            this.value));
    }

    public int getWeight() {
        return 12;
    }

    public Expr[] getChildren() {
        return EMPTY;
    }

    public XsString getString() {
        return value;
    }

    /** The value */
    private XsString value;

    /**
     * Replaces the value that both the entity check and the recorded type read on later resolves.
     */
    public void setString(XsString value) {
        this.value = value;
    }

    /**
     * Constructor
     */
    public StringLiteral(String value) {
        this.value = new XsString(value);
    }

}
