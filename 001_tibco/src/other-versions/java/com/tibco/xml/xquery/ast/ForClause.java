/*
 * Forms the AST node for a variable-binding loop: a variable name, an input expression and a body
 * expression, held in a two-slot children array with the input at index 0 and the body at index 1.
 * resolveType resolves the input, binds the input's item type to the name in a new context, and
 * resolves the body in that context. It then widens the body's item type to repeating cardinality
 * unless the body has the error sequence type, and records the result in the environment.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence2.SequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExpandedNameExpr;
import com.tibco.xml.xquery.focus.ContextFactories;

class ForClause extends ExpressionNode implements ExpandedNameExpr {

    /**
     * Can be replaced through setExpandedName; resolveType reads the current value each time it
     * runs.
     */
    private ExpandedName name;

    /**
     * getChildren hands out this array itself, so writes to it by callers replace the input or the
     * body.
     */
    private final Expr[] children = new Expr[2];

    public ExpandedName getExpandedName() {
        return this.name;
    }

    public void setExpandedName(ExpandedName name) {
        this.name = name;
    }

    public int getWeight() {
        return 0x36;
    }

    public Expr[] getChildren() {
        return this.children;
    }

    public SmSequenceType resolveType(ExprContext2 inputContext, ExprEnvironment env) {

        // prime() takes the item type, so the variable is typed as a single item of the input
        // rather than as the whole sequence.
        SmSequenceType intype = getInput().resolveType(inputContext, env).prime();

        ExprContext2 context = ContextFactories.getFactory().bindVariable( this.name, intype, inputContext);

        SmSequenceType bodyType = getBody().resolveType(context, env);
        bodyType = repeatIfNeeded(bodyType);
        return env.recordType(this, bodyType);
    }

    private static SmSequenceType repeatIfNeeded(SmSequenceType type) {
        // An error sequence is passed through unchanged, so widening never hides it.
        if (SequenceTypes.isErrorSequence(type)) {
            return type;
        }
        // For example, a body typed as exactly one element becomes that element type with
        // repeating cardinality.
        return SequenceTypeFactory.occurrenceType(type.prime(), SmCardinality.REPEATING);
    }

    private Expr getInput() {
        return this.children[0];
    }

    private Expr getBody() {
        return this.children[1];
    }

    /**
     * The slot order here must match what getInput and getBody read.
     */
    public ForClause(ExpandedName name, Expr input, Expr body) {
        this.name = name;
        this.children[0] = input;
        this.children[1] = body;
    }
}
