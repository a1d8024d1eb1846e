/*
 * Holder for a when clause that pairs a name and an attribute value template with an element node
 * expression. All three are set in the constructor, and no method here changes them afterwards.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.node.AttributeValueTemplate;
import com.tibco.xml.transform.node.NamedElementNode;
import com.tibco.xml.transform.node.WhenClause;

public class TupleBinding implements WhenClause {
	private ExpandedName name;
	private AttributeValueTemplate value;
	private NamedElementNode expression;

	public ExpandedName getName() {
		return this.name;
	}

	public AttributeValueTemplate getValue() {
		return this.value;
	}

	public NamedElementNode getExpression() {
		return this.expression;
	}

	public TupleBinding(NamedElementNode expression, ExpandedName n, AttributeValueTemplate av) {
		this.expression = expression;
		this.name = n;
		this.value = av;
	}
}
