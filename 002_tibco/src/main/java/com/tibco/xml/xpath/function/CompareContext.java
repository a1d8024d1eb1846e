/*
 * Adapts an ExprContext to the comparison-context interface used when atomic values are compared.
 * Only the implicit timezone is forwarded, and the other answers are supplied here.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.ExprContext;

import java.text.Collator;

class CompareContext implements XmlAtomicValueCompareContext {
	private final ExprContext context;
	public CompareContext(ExprContext context) {
		this.context = context;
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueCompareContext#implicitTimezoneFunction()
	 */
	public XsDayTimeDuration implicitTimezoneFunction() {
		// The timezone comes from the wrapped context, so comparisons follow the expression's
		// evaluation settings.
		return context.implicitTimezoneFunction();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueCompareContext#getDefaultCollation()
	 */
	public Collator getDefaultCollation() {
		// Ignores the context and returns a collator for the JVM default locale on each call.
		return Collator.getInstance();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueCompareContext#getCustomCompareContextProperty(java.lang.String)
	 */
	public Object getCustomCompareContextProperty(String key) {
		// Not used here
		return null;
	}
}
