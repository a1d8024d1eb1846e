/*
 * Supplies comparison settings to atomic value comparisons by pairing the wrapped ExprContext's
 * implicit timezone with the JVM's default-locale collator. No custom properties are offered.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.ExprContext;

import java.text.Collator;

/**
 *
 * Compare context that wraps an ExprContext to supply the implicit timezone.
 */
class ExprCompareContext implements XmlAtomicValueCompareContext {

    private final ExprContext context;

    public ExprCompareContext(ExprContext context) {
        this.context = context;
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCompareContext#getDefaultCollation()
     */
    public Collator getDefaultCollation() {
        // Each call asks Collator for the default locale's instance, so the result follows the JVM
        // default locale, not the ExprContext.
        return Collator.getInstance();
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCompareContext#implicitTimezoneFunction()
     */
    public XsDayTimeDuration implicitTimezoneFunction() {
        return context.implicitTimezoneFunction();
    }


    public Object getCustomCompareContextProperty(String key) {
        // Every key yields null.
        return null;
    }
}
