/*
 * Wraps another compare context so that comparisons use a chosen Collator as the default
 * collation. The implicit timezone and custom properties still come from the inner context. Both
 * constructor arguments must be non-null, which lets every getter run without null checks.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;

import java.text.Collator;

/**
 * Compare context with its own default collation, delegating the rest to an inner context.
 */
class CollationCompareContext implements XmlAtomicValueCompareContext {

	private final XmlAtomicValueCompareContext innerContext;
	private final Collator collator;
	
	public CollationCompareContext(Collator collator, XmlAtomicValueCompareContext innerContext) {
		if (collator == null) {
			throw new IllegalArgumentException("collator is null");
		}
		if (innerContext == null) {
			throw new IllegalArgumentException("inner is null");
		}
		this.innerContext = innerContext;
		this.collator = collator;
	}
	
	public Collator getDefaultCollation() {
		return collator;
	}

	public XsDayTimeDuration implicitTimezoneFunction() {
		return innerContext.implicitTimezoneFunction();
	}

	/**
	 * The inner context is asked again on every call; nothing is cached here.
	 */
	public Object getCustomCompareContextProperty(String namespace) {
		return innerContext.getCustomCompareContextProperty(namespace);
	}

}
