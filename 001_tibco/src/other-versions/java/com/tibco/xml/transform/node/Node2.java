/*
 * Declares the common node contract: expanded name, parent, two choice nodes, children, a numeric
 * value, a name test, a string value and the stylesheet lines the node spans. Setters sit beside
 * getters, so each of these values is both readable and replaceable.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.ExpandedName;

import java.math.BigDecimal;

public interface Node2 {

	public abstract ExpandedName getExpandedName();

	public abstract Node2 getParent();

	public abstract ChoiceNode getFirstChoice();

	public abstract ChoiceNode getSecondChoice();

	public abstract void addChild(Node2 child) throws UnsupportedOperationException;

	public abstract boolean hasChildren();

	public abstract Node2[] getChildren();

	public abstract BigDecimal getNumericValue();

	public abstract void setNumericValue(BigDecimal o);

	public abstract void setNameTest(NameTest nameTest);

	public abstract NameTest getNameTest();

	public abstract void setStringValue(String stringValue);

	public abstract String getStringValue();

	/** first line of this node in the stylesheet */
	public abstract int getStartLine();
	
	/** last line of this node in the stylesheet */
	public abstract int getEndLine();

}
