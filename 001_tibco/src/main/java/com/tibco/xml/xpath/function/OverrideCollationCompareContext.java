package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;

import java.text.Collator;

/**
 * Compare context that overrides the default collation and delegates
 * everything else to an inner context.
 */
class OverrideCollationCompareContext implements XmlAtomicValueCompareContext {

    private final Collator collator;
    private final XmlAtomicValueCompareContext innerContext;
    
    /**
     * Constructor.
     * 
     * @param collator Collator override.
     * @param inner Compare context to use for other functionality.
     */
    public OverrideCollationCompareContext(final Collator collator,
                                           final XmlAtomicValueCompareContext inner) {
        // Both arguments are required up front, so later delegation never meets a null.
        if (collator == null) {
            throw new IllegalArgumentException("collator is null");
        }
        if (inner == null) {
            throw new IllegalArgumentException("inner is null");
        }
        this.innerContext = inner;
        this.collator = collator;
    }

    /**
     * Always the override collator; the inner context's collation is never consulted.
     */
    public Collator getDefaultCollation() {
        return this.collator;
    }

    /**
     * Timezone and custom properties come from the inner context unchanged.
     */
    public XsDayTimeDuration implicitTimezoneFunction() {
        return this.innerContext.implicitTimezoneFunction();
    }

    public Object getCustomCompareContextProperty(String id) {
        return this.innerContext.getCustomCompareContextProperty(id);
    }
}
