/*
 * Text node test that takes its type from the input type's text test. It reports XPath200006Error4
 * and falls back to an any-item sequence when no text can match.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.error.XPath200006Error4;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprFunctionMarker;

/**
 * Represents a text node test node match.
 */
final class TextNodeTest extends NodeTestExpression implements ExprFunctionMarker {
    public TextNodeTest() {
    }

    public int getWeight() {
        return 109;
    }


    public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
        final SmSequenceType contextType = context.getInputType();
        final SmSequenceType result = contextType.textTest();
        // An empty result means the text test matched nothing. Returning an any-item sequence
        // after adding the error lets type resolution go on.
        if (SequenceTypes.isEmptySequence(result)) {
            env.addError(new XPath200006Error4(this));
            return StandardSequenceTypes.anyItemSequence;
        } else {
            return result;
        }
    }


}
