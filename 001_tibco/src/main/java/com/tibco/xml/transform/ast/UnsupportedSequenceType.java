/*
 * Provides a SequenceType in which every method throws UnsupportedOperationException, so any
 * query, match, inference, conversion, atomization, coercion or type check made through it fails
 * at once and never returns an invented answer.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.QueryContext;
import com.tibco.xml.xquery.expr.SequenceType;

/**
 * Package-private and stateless, so only code in this package can create an instance.
 */
class UnsupportedSequenceType implements SequenceType {
    public int getItemCount() {
        throw new UnsupportedOperationException();
    }

    public boolean isEmpty() {
        throw new UnsupportedOperationException();
    }

    public boolean isNode() {
        throw new UnsupportedOperationException();
    }

    public boolean isAtomic() {
        throw new UnsupportedOperationException();
    }

    public int getArity() {
        throw new UnsupportedOperationException();
    }

    public SequenceType[] getParameters() {
        throw new UnsupportedOperationException();
    }

    public boolean matches(SequenceType sequenceType) {
        throw new UnsupportedOperationException();
    }

    public SmSequenceType inferType(QueryContext dynamicContext, ExprEnvironment environment) {
        throw new UnsupportedOperationException();
    }

    public QueryContext convert(QueryContext context, boolean tupleFlag) {
        throw new UnsupportedOperationException();
    }

    public QueryContext atomize(QueryContext context) {
        throw new UnsupportedOperationException();
    }

    /**
     * No argument is read before the throw, so null arguments, including a null cardinality, make
     * no difference to the outcome.
     */
    public QueryContext coerce(QueryContext context, SmSequenceType sequenceType, SmCardinality cardinalityBuilder) {
        throw new UnsupportedOperationException();
    }

    public QueryContext checkType(QueryContext context, SmSequenceType sequenceType) {
        throw new UnsupportedOperationException();
    }
}
