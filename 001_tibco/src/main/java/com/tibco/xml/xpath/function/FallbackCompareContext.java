package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.ExprContext;

import java.text.Collator;

/**
 * The default compare context, for comparing atomic values.
 * Uses Collator.getInstance to get the default collation
 * and timezone from the ExprContext.
 */
class FallbackCompareContext implements XmlAtomicValueCompareContext
{
	public Collator getDefaultCollation() {
		// A collator for the current default locale is fetched on every call.
		return Collator.getInstance();
	}

	public XsDayTimeDuration implicitTimezoneFunction()
	{
		// The timezone is read from the wrapped context at call time.
		return context.implicitTimezoneFunction();
	}

	public Object getCustomCompareContextProperty(String propertyName)
	{
		// No custom properties are supported, so every name gives null.
		return null;
	}

	private final ExprContext context;
	public FallbackCompareContext(ExprContext context)
	{
		this.context = context;
	}

}
