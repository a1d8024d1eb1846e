/*
 * Forms a path step that matches any node. Its static type comes from the input type's nodeTest,
 * assertNodeStep builds a new context from the asserted type, and identityStep returns the input
 * context unchanged.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.NodeStep;
import com.tibco.xml.xquery.focus.ContextFactories;

final class NodeTestStep extends AbstractStep implements NodeStep {

	/** {@inheritDoc} */
	public int getKind() {
		return 111;
	}

	/** {@inheritDoc} */
	public SmSequenceType nodeTestType(ExprContext2 inputContext, ExprEnvironment env) {
		return inputContext.getInputType().nodeTest();
	}

	/** {@inheritDoc} */
	public ExprContext2 assertNodeStep(ExprContext2 inputContext, SmSequenceType assertType, SmCardinality cardinality) {
		// The cardinality argument is not used; the asserted type becomes the context type as it
		// is.
		return ContextFactories.getFactory().createContext(assertType, inputContext);

	}

	/** {@inheritDoc} */
	public ExprContext2 identityStep(ExprContext2 inputContext) {
		// Returns the same context object; no new context is created.
		return inputContext;
	}

	public NodeTestStep() {
	}

}
