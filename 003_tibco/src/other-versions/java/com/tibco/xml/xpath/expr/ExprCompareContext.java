/*
 * Adapts an ExprContext to the comparison context used for atomic values. The implicit timezone
 * comes from the wrapped context, the default collation is the Collator for the JVM's default
 * locale, and custom properties are null for any namespace.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.ExprContext;

import java.text.Collator;

class ExprCompareContext implements XmlAtomicValueCompareContext {

	private final ExprContext context;

	public ExprCompareContext(ExprContext newContext) {
		context = newContext;
	}
	
	@Override
	public Collator getDefaultCollation() {
		// The collation depends on the JVM default locale, not on anything in the wrapped context.
		return Collator.getInstance();
	}

	@Override
	public XsDayTimeDuration implicitTimezoneFunction() {
		return context.implicitTimezoneFunction();
	}

	@Override
	public Object getCustomCompareContextProperty(
			String customCollationNamespace) {
		// No custom comparison properties are supplied, whatever namespace is asked for.
		return null;
	}
}
